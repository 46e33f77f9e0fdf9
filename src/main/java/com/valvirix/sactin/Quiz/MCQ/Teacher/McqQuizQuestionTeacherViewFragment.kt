/*
 * Shows a multiple-choice quiz to a teacher as a PDF, one question per page, with a tab strip and
 * a drawer grid for jumping between pages. onCreateView binds the views, wires the navigation
 * listeners and starts DownloadTask, which fetches the PDF into the cache directory in the
 * background while driving the progress bar. When the file is ready, initializePdfViewer loads it
 * into the PDFView with this fragment as the page-change and load listener. loadComplete then
 * builds one tab per page, and onPageChanged keeps pageNumber and the tab indicator in step with
 * the visible page, which the skip and previous buttons read to move one page.
 */
package com.valvirix.sactin.Quiz.MCQ.Teacher

import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.net.Uri
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvirix.sactin.Quiz.MCQ.McqAnswerModel
import com.valvirix.sactin.Quiz.MCQ.McqQuestionModel
import com.valvirix.sactin.Quiz.MCQ.Student.McqQusetionAdapter
import com.valvirix.sactin.R
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL

class McqQuizQuestionTeacherViewFragment : Fragment(), OnPageChangeListener, OnLoadCompleteListener {
    /**
     * Zero-based index of the page the PDFView last reported through onPageChanged; the skip and
     * previous buttons move relative to it.
     */
    var pageNumber = 0
    lateinit var pdfViewQuiz : PDFView
    lateinit var tabLayout : TabLayout
    lateinit var progressBarLoading : ProgressBar
    lateinit var drawerLayout : DrawerLayout
    lateinit var imageViewBack : ImageView
    lateinit var imageViewProfile : ImageView
    lateinit var textViewSkip : TextView
    lateinit var textViewPrevious : TextView
    lateinit var radioGroupOptions : RadioGroup
    lateinit var textViewSave : TextView
    lateinit var recyclerViewCell : RecyclerView
    /**
     * Built in onCreateView and null before that.
     */
    var mAdapter : McqQusetionAdapter? = null
    /**
     * DownloadTask caches the PDF under a file name guessed from this address, so another address
     * that yields the same guessed name would reuse the cached file.
     */
    var pdfurl = "https://www.ets.org/Media/Tests/GRE/pdf/gre_research_validity_data.pdf"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true);
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_mcq_question_teacher_view, container, false)
        tabLayout = view.findViewById(R.id.tabLayout)
        pdfViewQuiz = view.findViewById(R.id.pdfViewQuiz)
        progressBarLoading = view.findViewById(R.id.progressBarLoading)
        imageViewBack = view.findViewById(R.id.imageViewBack)
        imageViewProfile = view.findViewById(R.id.imageViewProfile)
        recyclerViewCell = view.findViewById(R.id.recyclerViewCell)
        drawerLayout = view.findViewById(R.id.drawerLayout)
        radioGroupOptions = view.findViewById(R.id.radioGroupOptions)
        textViewSave = view.findViewById(R.id.textViewSave)
        textViewSkip = view.findViewById(R.id.textViewSkip)
        textViewPrevious = view.findViewById(R.id.textViewPrevious)
        imageViewProfile.setOnClickListener {
            if(drawerLayout != null) {
                drawerLayout.openDrawer(Gravity.RIGHT)
            }
        }
        // Moves one page forward from pageNumber; staying inside the page range is left to
        // PDFView.jumpTo.
        textViewSkip.setOnClickListener {
            pdfViewQuiz.jumpTo(pageNumber + 1)
        }
        textViewPrevious.setOnClickListener {
            pdfViewQuiz.jumpTo(pageNumber - 1)
        }
        // Four fixed answer entries, numbered 1 to 4, feed the drawer grid; each question model
        // reuses its entry's number with an empty list.
        val list = arrayListOf<McqAnswerModel>()
        list.add(McqAnswerModel(1))
        list.add(McqAnswerModel(2))
        list.add(McqAnswerModel(3))
        list.add(McqAnswerModel(4))
        mAdapter = McqQusetionAdapter(ArrayList(list.map { McqQuestionModel(it.ques_no, arrayListOf()) }), list, object: McqQusetionAdapter.OnListClickListener {
            override fun onlistclicked(item: McqAnswerModel) {
                // Entries are numbered from 1 and pages from 0, so entry 3 jumps to page index 2.
                pdfViewQuiz.jumpTo(item.ques_no-1)
                if(drawerLayout != null) {
                    drawerLayout.closeDrawers()
                }
            }

        })
        // Three columns, so the four entries lay out as a row of three and a row of one.
        recyclerViewCell.layoutManager = GridLayoutManager(activity, 3)
        recyclerViewCell.adapter = mAdapter
        imageViewBack.setOnClickListener {
            activity?.onBackPressed()
        }
        // Picking any option swaps the skip action for the save action.
        radioGroupOptions.setOnCheckedChangeListener { radioGroup, i ->
            textViewSave.visibility = View.VISIBLE
            textViewSkip.visibility = View.GONE
        }
        // Started on every view creation; an existing non-empty cached file skips the network.
        DownloadTask().execute(pdfurl)
        tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener,OnPageChangeListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // A page change moves only the indicator, so the selected tab may show another page.
                pdfViewQuiz.jumpTo(tab.position)
            }
            // Tab positions match zero-based page indices, because loadComplete adds tab x for
            // page x with label x+1.
            override fun onTabSelected(tab: TabLayout.Tab) {
                pdfViewQuiz.jumpTo(tabLayout.selectedTabPosition)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {

            }
            override fun onPageChanged(page: Int, pageCount: Int) {
                pageNumber = page
            }

        })

        return view
    }



    /**
     * Inner so it can reach the fragment's views and context; doInBackground runs off the main
     * thread, and the other callbacks run on it.
     */
    inner class DownloadTask : AsyncTask<String?, String?, File?>() {
        val BUFFER_SIZE = 8192
        /**
         * Set on the first progress update so the bar switches from indeterminate to determinate
         * only once.
         */
        var hasdownloadstarted = false

        /**
         * Returns the cached file, or null when the download throws, in which case any partial
         * file is deleted first.
         */
        override fun doInBackground(vararg params: String?): File? {
            val fileName = URLUtil.guessFileName(params[0], null, null)
            var output: File? = File(context!!.cacheDir, fileName)
            // Downloads only when the file is missing or empty, so a complete earlier copy is
            // reused.
            if(!output!!.exists() || output.length() <= 0L) {
                val url = URL(params[0])
                try {
                    val connection = url.openConnection()
                    // Both timeouts are 30 seconds, given in milliseconds.
                    connection.connectTimeout = 30000
                    connection.readTimeout = 30000
                    connection.connect()
                    // lenghtOfFile is used for calculating download progress
                    val lenghtOfFile = connection.contentLength
                    val input: InputStream =
                        BufferedInputStream(connection.getInputStream(), BUFFER_SIZE)

                    val outputStream = FileOutputStream(output)

                    val data = ByteArray(BUFFER_SIZE)
                    var total: Long = 0
                    var read = 0
                    do {
                        read = input.read(data);
                        total += read;
                        // Percentage of bytes received so far; for example 4096 of 16384 bytes
                        // gives 25.
                        if (lenghtOfFile > 0) publishProgress("" + (total * 100 / lenghtOfFile).toInt())
                        if (read != -1) {
                            // writing data to file
                            outputStream.write(data, 0, read)
                        }
                    } while (read != -1)
                    outputStream.flush();
                    outputStream.close()
                    input.close()
                } catch (e: Exception) {
                    e.printStackTrace();
                    Log.e("error", Unit.toString());
                    if (output!!.exists()) {
                        output.delete();
                    }
                    output = null;
                }
            }
            return output
        }

        /**
         * Values are the percentage strings that doInBackground publishes.
         */
        override fun onProgressUpdate(vararg values: String?) {
            super.onProgressUpdate(*values)
            if (!hasdownloadstarted){if (progressBarLoading !=null) {
                progressBarLoading.isIndeterminate = false
            };hasdownloadstarted = true}
            val current = values[0]!!.toInt()
            if (progressBarLoading !=null) {
                progressBarLoading.progress = current
            }
        }

        /**
         * Runs on the main thread after doInBackground; a null result means the download failed.
         */
        override fun onPostExecute(result: File?) {
            super.onPostExecute(result)
            // The snackbar is shown only while the view is there and holds a CoordinatorLayout
            // with id root_layout.
            if (result == null) { val view: View? = getView()?.findViewById<CoordinatorLayout>(R.id.root_layout)
                if(view != null){
                    val snackbar = Snackbar.make(
                        view,
                        "Failed To Load", Snackbar.LENGTH_LONG
                    )
                    snackbar.show()
                }
            }
            else
            {   val uri = Uri.fromFile(result)
                initializePdfViewer(uri,pageNumber)}
           // The bar is hidden whether the load succeeded or failed.
           if (progressBarLoading !=null) {
                progressBarLoading.visibility = View.GONE
            }
        }

        /**
         * Shows the bar with a range of 0 to 100, matching the percentages published later.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            if (progressBarLoading !=null) {
                progressBarLoading.visibility = View.VISIBLE
            }
            progressBarLoading.max = 100
            progressBarLoading.progress = 0
        }



    }

    /**
     * Pages are swiped horizontally and snap one at a time, each fitted to the view width with a
     * spacing of 8; exceptions thrown while configuring or loading are caught and dropped.
     */
    fun initializePdfViewer(fileUri: Uri,pageNumber: Int) {
        try {
            pdfViewQuiz.fromUri(fileUri)
                .enableSwipe(true)
                .swipeHorizontal(true)
                .pageSnap(true)
                .autoSpacing(true)
                .pageFling(true)
                .onPageChange(this)
                .enableDoubletap(true)
                .defaultPage(0)
                .onLoad(this)
                .enableAnnotationRendering(false)
                .password(null)
                .enableAntialiasing(true)
                .spacing(8)
                .pageFitPolicy(FitPolicy.WIDTH)
                .fitEachPage(true)
                .load()
        } catch (e: Exception) {

        }

    }

    /**
     * PDFView calls this with a zero-based page; setScrollPosition moves the tab indicator without
     * selecting a tab, so no tab listener fires.
     */
    override fun onPageChanged(page: Int, pageCount: Int) {
        Log.d("EEEEEE", page.toString())
        pageNumber = page
        tabLayout.setScrollPosition(page, 0f, false)
    }

    /**
     * Rebuilds the tabs from scratch so a reload does not duplicate them; for a 5-page file the
     * tabs read 1 to 5. Adding the first tab selects it, which fires onTabSelected and jumps to
     * page 0.
     */
    override fun loadComplete(nbPages: Int) {
        tabLayout.removeAllTabs()
        for(x in 0 until pdfViewQuiz.pageCount) {
            tabLayout.addTab(tabLayout.newTab().setText((x+1).toString()))
        }
    }



}
