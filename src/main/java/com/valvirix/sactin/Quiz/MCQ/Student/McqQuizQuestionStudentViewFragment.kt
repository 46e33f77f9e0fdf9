/*
 * Runs a multiple-choice quiz in which a downloaded PDF shows one question per page and a radio
 * group offers the options for the page on screen. onCreateView binds the views, fills sample
 * answer and question lists, sets up the answer grid in the drawer and starts DownloadTask. That
 * task caches the PDF, reports its progress as a percentage and hands the file to
 * initializePdfViewer. The viewer then calls loadComplete, which builds one tab per page, and
 * onPageChanged, which records pageNumber, moves the tab indicator and rebuilds the option
 * buttons. Skip, Save, Previous, the tabs and the grid cells all move through pdfViewQuiz.jumpTo,
 * so only onPageChanged changes pageNumber and the options.
 */
package com.valvirix.sactin.Quiz.MCQ.Student

import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvirix.sactin.Quiz.MCQ.McqAnswerModel
import com.valvirix.sactin.Quiz.MCQ.McqQuestionModel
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
import java.io.OutputStream
import java.net.URL
import java.util.ArrayList

class McqQuizQuestionStudentViewFragment : Fragment(),OnPageChangeListener,
    OnLoadCompleteListener {

    lateinit var progressBarLoading: ProgressBar
    lateinit var imageViewBack: ImageView
    /**
     * Both lists are matched by index: entry i belongs to PDF page i and to question number i + 1.
     */
    var questionList = ArrayList<McqQuestionModel>()
    var answerList = ArrayList<McqAnswerModel>()
    lateinit var imageViewProfile: ImageView
    lateinit var  recyclerViewCell: RecyclerView
    lateinit var  drawerLayout: DrawerLayout
    lateinit var radioGroupOptions: RadioGroup
    lateinit var pdfViewQuiz: PDFView
    lateinit var textViewSave: TextView
    lateinit var textViewSkip: TextView
    lateinit var textViewPrevious: TextView
    var countDownTimer: CountDownTimer? = null
    /**
     * Set in onCreateView; Save notifies it so the grid cell for the saved page redraws.
     */
    var mAdapter: McqQusetionAdapter? = null
    var pdfurl ="https://www.ets.org/Media/Tests/GRE/pdf/gre_research_validity_data.pdf"
    /**
     * The zero-based page last reported by onPageChanged; Skip, Save and Previous jump relative to
     * it, and Save uses it as the index into answerList.
     */
    var pageNumber = 0

    lateinit var tabLayout: TabLayout

    /**
     * doInBackground runs off the main thread, while onPreExecute, onProgressUpdate and
     * onPostExecute run on it; being inner lets the task reach the fragment's views and
     * initializePdfViewer.
     */
    inner class DownloadTask :
        AsyncTask<String?, String?, File?>() {


        /**
         * Makes the bar switch from indeterminate to determinate once, on the first progress
         * report.
         */
        var hasdownloadstarted = false
        val BUFFER_SIZE = 1024 * 8
        protected override fun doInBackground(vararg params: String?): File? {
            // The name comes from the URL alone, so the same URL always maps to the same file in
            // the cache directory, and a later run reuses it.
            val fileName = URLUtil.guessFileName(
                params[0],
                null,
                null
            )
            // context!! throws if the fragment is no longer attached when the background work
            // starts.
            val file = File(context!!.cacheDir, fileName)

            // download only when there is no non-empty cached copy
            if (!file.exists() || file.length() <= 0) {
                val url = URL(params[0])
                try {
                    val connection = url.openConnection()
                    // Both the connect and read waits are capped at 30 seconds; a timeout lands in
                    // the catch below.
                    connection.connectTimeout = 30000
                    connection.readTimeout = 30000
                    connection.connect()

// this will be useful to display download percentage
// might be -1: server did not report the length
                    val fileLength = connection.contentLength

// download the file
                    val input: InputStream = BufferedInputStream(
                        connection.getInputStream(),
                        BUFFER_SIZE
                    )
                    val output: OutputStream = FileOutputStream(file)
                    val data = ByteArray(BUFFER_SIZE)
                    var total: Long = 0
                    var count: Int
                    do {
                        count = input.read(data)
                        // When the length is known, percent is total * 100 / fileLength; for
                        // example, 4096 of 16384 bytes gives 25.
                        total = total + count
// publishing the progress....
// After this onProgressUpdate will be called



                        if (fileLength > 0) publishProgress((total * 100 / fileLength).toInt().toString())
                        // Only count bytes are written, because the last read may fill the buffer
                        // partly.
                        if (count != -1) output.write(data,0,count)
                    } while (count != -1 )

                    output.flush()
                    output.close()
                    input.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("error", e.toString())
                    // A partly written file would be longer than zero and be reused by the cache
                    // check above, so it is removed.
                    if (file.exists()) {
                        file.delete()
                    }
                    // A null result tells onPostExecute that the download failed.
                    return null
                }
            }
            return file
        }

        protected override fun onProgressUpdate(vararg values: String?) {
            super.onProgressUpdate(*values)
            if (!hasdownloadstarted) {
                progressBarLoading?.isIndeterminate = false
                hasdownloadstarted = true
            }
            // values[0] is the percentage string passed to publishProgress.
            progressBarLoading?.setProgress(values[0]!!.toInt())
        }

        protected override fun onPostExecute(file: File?) {
            super.onPostExecute(file)
            // If the fragment's view is gone by now, view is null and no snackbar is shown.
            if (file == null) {
                // file was not successfully created so download failed.
                // tell the user its failed

                view?.findViewById<CoordinatorLayout>(R.id.root_layout)?.apply {
                    val snackBar: Snackbar = Snackbar.make(
                        this, "Failed To Load", Snackbar.LENGTH_LONG
                    )
                    snackBar.show()
                }


            } else {
                // download was successful.
                // Show your pdf here
                // The files are stored in file.
                val fileUri  = Uri.fromFile(file)
                initializePdfViewer(fileUri,pageNumber)

            }
            // Hidden on both success and failure.
            progressBarLoading?.visibility = View.GONE
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // Resets the bar to 0 of 100 before the background work begins.
            progressBarLoading.visibility = View.VISIBLE
            progressBarLoading.max = 100
            progressBarLoading.progress = 0
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_mcq_question_student_view, container, false)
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
        // Opens the drawer holding the answer grid from the right edge.
        imageViewProfile.setOnClickListener (object  : View.OnClickListener{
            override fun onClick(v: View?) {
                drawerLayout?.openDrawer(Gravity.RIGHT)
            }
        })
        textViewSkip.visibility = View.VISIBLE
        textViewSkip.setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Moves on without storing anything; onPageChanged then rebuilds the options for
                // the new page.
                pdfViewQuiz.jumpTo(pageNumber + 1)
            }
        })
        // Fires on any change of check, including clearCheck, which reports checkedId -1.
        radioGroupOptions.setOnCheckedChangeListener (object  : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                textViewSave.visibility = View.VISIBLE
                textViewSkip.visibility = View.GONE
            }
        })

        textViewSave.setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The page change rebuilds the options and moves pageNumber, so the choice is
                // stored first; with nothing checked, Save only moves on.
                radioGroupOptions.findViewById<TextView>(radioGroupOptions.checkedRadioButtonId)?.let {
                    answerList[pageNumber].answer = it.text.toString()
                    // Redraws only the grid cell for this page.
                    mAdapter?.notifyItemChanged(pageNumber)
                }
                pdfViewQuiz.jumpTo(pageNumber + 1)
                radioGroupOptions.clearCheck()
                // clearCheck above reaches the listener, which shows Save; setting the
                // visibilities after it restores Skip.
                textViewSave.visibility = View.GONE
                textViewSkip.visibility = View.VISIBLE
            }
        })

        // Goes back without storing the current choice.
        textViewPrevious.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pdfViewQuiz.jumpTo(pageNumber - 1)
                radioGroupOptions.clearCheck()
                textViewSave.visibility = View.GONE
                textViewSkip.visibility = View.VISIBLE
            }
        })

        // Sample data: answerList[i] is the answer for question i + 1.
        answerList.add(McqAnswerModel(1,"a"))
        answerList.add(McqAnswerModel(2,"b"))
        answerList.add(McqAnswerModel(3))
        answerList.add(McqAnswerModel(4))


        // The option list decides how many radio buttons the page gets; question 3 yields two.
        questionList.add(McqQuestionModel(1, arrayListOf("a","b","c","d")))
        questionList.add(McqQuestionModel(2, arrayListOf("a","b","c")))
        questionList.add(McqQuestionModel(3, arrayListOf("a","c")))
        questionList.add(McqQuestionModel(4, arrayListOf("a","b","d")))
        val listener = object : McqQusetionAdapter.OnListClickListener{
            override fun onlistclicked(item: McqAnswerModel) {
                // ques_no counts from 1 and pages from 0, so question 3 opens page 2.
                pdfViewQuiz.jumpTo(item.ques_no-1)
                drawerLayout?.closeDrawers()
            }

        }
        // Three cells per row; the four sample questions fill one row and one cell of the next.
        recyclerViewCell.layoutManager =
            GridLayoutManager(activity, 3)
        mAdapter =
            McqQusetionAdapter(questionList,answerList,listener)
        recyclerViewCell.adapter = mAdapter

        imageViewBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })

        // Runs once per created view; the viewer and the tabs are built only after it finishes.
        DownloadTask().execute(pdfurl)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tab position equals the zero-based page, because loadComplete adds tab i
                // with the label i + 1.
                pdfViewQuiz.jumpTo(tabLayout.selectedTabPosition)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // A page change moves only the indicator, so the selected tab may show another page.
                pdfViewQuiz.jumpTo(tab.position)
            }
        })
        return view
    }

    /**
     * onPageChange(this) and onLoad(this) send the viewer's callbacks to this fragment; the
     * document always opens on page 0.
     */
    fun initializePdfViewer(fileUri: Uri, pageNumber: Int) {
        try {

            pdfViewQuiz.fromUri(fileUri).enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(true)
                .pageSnap(true) // snap pages to screen boundaries
                .autoSpacing(true) // add dynamic spacing to fit each page on its own on the screen
                .pageFling(true) // make a fling change only a single page like ViewPager
                .onPageChange(this)
                .enableDoubletap(true)
                .defaultPage(0)
               .onLoad(this)
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(8)
                .pageFitPolicy(FitPolicy.WIDTH)
                .fitEachPage(true)
                .load()
        } catch (e: Exception) {
        }
    }

    /**
     * Called by the viewer with a zero-based page each time the visible page changes.
     */
    override fun onPageChanged(page: Int, pageCount: Int) {
        Log.d("EEEEEE",page.toString())
        pageNumber = page
        // setScrollPosition only moves the indicator and does not select the tab, so onTabSelected
        // is not called from here.
        tabLayout.setScrollPosition(page,0f,false)
        // Dropping the old buttons also drops any check left from the previous page.
        radioGroupOptions.removeAllViews()
        // Page i of the PDF shows the options of questionList[i]; page 0 shows a, b, c and d, and a
        // page past the last question shows none.
        for (s in questionList.getOrNull(pageNumber)?.options.orEmpty()){
            val r = AppCompatRadioButton(context)
            // Unique ids let the RadioGroup track the check and let Save find the checked button
            // through checkedRadioButtonId.
            r.id = View.generateViewId()
            r.text = s
            radioGroupOptions.addView(r)
        }

    }

    override fun loadComplete(nbPages: Int) {
        // Clearing first keeps tabs from doubling if the document loads again; labels start at 1.
        tabLayout.removeAllTabs()
        for (i in 0 until pdfViewQuiz.pageCount){
            tabLayout.addTab(tabLayout.newTab().setText((i+1).toString()))
        }
    }


}
