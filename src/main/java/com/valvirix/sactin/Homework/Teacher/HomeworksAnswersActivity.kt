/*
 * Shows the answers submitted for one homework and lets the teacher open, download, reply to or
 * delete each one. getAnswers fetches the list through Retrofit and then builds a fresh
 * HomeworkAnswersAdapter. That adapter's listener routes taps back here: a row tap opens the reply
 * screen for a result, a long press asks to confirm deletion, and the attachment actions pick
 * between the stored path and the bucket link. A swipe, a RESULT_OK from the reply screen or a
 * successful delete each call getAnswers again. As a result, the shown code changes the displayed
 * list only by refetching it from the server.
 */
package com.valvirix.sactin.Homework.Teacher

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Api.APIInterface
import com.valvirix.sactin.Api.APIInterface.Model.DeleteResult
import com.valvirix.sactin.Api.APIInterface.Model.GetHomeworkAnswersResult
import com.valvirix.sactin.Common.SMSUtils
import com.valvirix.sactin.R
import com.valvirix.sactin.eLearn.student.DownloadActivity

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeworksAnswersActivity : AppCompatActivity() {
    val REQ_CODE = 100
    var mValues: ArrayList<HomeWorkAnswerModel> = ArrayList()
    lateinit var mAdapter: HomeworkAnswersAdapter
    /**
     * This is overwritten in onCreate from the "homework_id" extra, which gives 0 when the extra
     * is absent.
     */
    private var homework_id: Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homeworks_answers)
        homework_id = intent.getIntExtra("homework_id", 0)
        findViewById<ImageView>(R.id.imageViewBack).setOnClickListener {
            finish()
        }
        // A swipe reruns the fetch, and both callbacks of that fetch turn the spinner off again.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            getAnswers()
        }
        getAnswers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1, which onListClick uses for the reply screen, reloads the list, and
        // only on RESULT_OK.
        if(requestCode==1&&resultCode== RESULT_OK){
            getAnswers()
        }
    }

    /**
     * Sends the link and a generated file name to DownloadActivity, and url must be non-null
     * because of the !! below.
     */
    fun downloadAttachment(url: String?, studentname: String?) {
        val intent = Intent(this@HomeworksAnswersActivity, DownloadActivity::class.java)
        var ext:String=""
        // The extension is everything after the last dot of the link's last path segment, without
        // its query. For example, ".../answer.pdf?v=2" gives "pdf" and a file name of
        // studentname_<millis>.pdf. With no dot there, ext stays empty and the name ends in a
        // bare ".".
        val name = url!!.substringBefore('?').substringAfterLast('/')
        if (name.contains(".")){
            // Adding 1 skips the dot itself, so the extension is taken without it.
            val lastIndex = name.lastIndexOf(".")+1
            ext=name.substring(lastIndex)
        }
        intent.putExtra("url", url)
        // The millisecond timestamp gives repeated downloads for the same student different names,
        // for example "Ann_1700000000000.pdf".
        intent.putExtra("filename", studentname+"_"+System.currentTimeMillis()+"."+ext)
        startActivity(intent)
    }
    /**
     * Builds a view intent typed by SMSUtils.getMimeType and tries to start it through a chooser;
     * if that throws, it starts the view intent directly.
     */
    fun openAttachement(url: String) {
        val viewIntent = Intent(Intent.ACTION_VIEW)
        viewIntent.setDataAndType(Uri.parse(url), SMSUtils.getMimeType(url))
        try {

            val intent: Intent = Intent.createChooser(viewIntent, "open")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (ex: Exception) {
            startActivity(viewIntent)
        }
    }
    private fun getAnswers() {
        // The empty-state text is hidden and the spinner shown before the request so neither
        // reflects the previous load.
        findViewById<TextView>(R.id.textViewNoData).visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        APIClient.getInstance()!!.getClient(this)!!.create(APIInterface::class.java)
            .getHomeworkAnswers(
                homework_id
            )
            .enqueue(object : Callback<GetHomeworkAnswersResult>{
                override fun onResponse(
                    call: Call<GetHomeworkAnswersResult>,
                    response: Response<GetHomeworkAnswersResult>
                ) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    // The list is reset before the success check, so a non-success response ends
                    // with an empty list and the "no data" text instead of the earlier answers.
                    mValues = ArrayList<HomeWorkAnswerModel>()
                    if (response.isSuccessful) {
                        // A successful response is assumed to carry a body; the !! fails
                        // otherwise.
                        val model = response.body()!!
                        mValues = model.data

                    }
                    if (mValues.size == 0) {
                        findViewById<TextView>(R.id.textViewNoData).visibility = View.VISIBLE
                    }
                    // Each response builds a new adapter whose listener calls back into this
                    // activity.
                    mAdapter = HomeworkAnswersAdapter(mValues, object : HomeworkAnswersAdapter.OnListClickListener {
                        override fun onListClick(item: HomeWorkAnswerModel) {
                            val i = Intent(applicationContext, HomeWorkTeacherReplyActivity::class.java)
                            i.putExtra("homework", item)
                            startActivityForResult(i, 1)

                        }

                        override fun onAttachmentClicked(item: HomeWorkAnswerModel) {
                            // This uses the same precedence as the adapter's label: a stored path
                            // is joined to BASE_URL, a bucket link is used as it is, and with
                            // neither nothing happens.
                            if(!item.answer_attachment.isNullOrEmpty()){
                                openAttachement(APIClient.BASE_URL + item.answer_attachment)
                            }else if(!item.homework_answer_attachment_bucket_link.isNullOrEmpty()) {
                                openAttachement(item.homework_answer_attachment_bucket_link!!)
                            }
                        }

                        override fun onDownloadClicked(item: HomeWorkAnswerModel) {
                            if(!item.answer_attachment.isNullOrEmpty()){
                               downloadAttachment(APIClient.BASE_URL + item.answer_attachment, item.student_name)
                            }else if(!item.homework_answer_attachment_bucket_link.isNullOrEmpty()) {
                                downloadAttachment(item.homework_answer_attachment_bucket_link, item.student_name)
                            }
                        }

                        override fun onLongPress(item: HomeWorkAnswerModel) {
                            showDeleteConfirmDialog(item)
                        }


                    })
                    // Assigning the new adapter replaces whatever list the RecyclerView showed
                    // before.
                    findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

                }

                // On network failure the spinner stops and a toast appears, while the current list
                // stays shown and the "no data" text stays hidden.
                override fun onFailure(call: Call<GetHomeworkAnswersResult>, t: Throwable) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    Toasty.error(
                        this@HomeworksAnswersActivity,
                        R.string.no_network_message, Toast.LENGTH_SHORT, true
                    ).show()
                    call.cancel()
                }
            })
    }

    private fun deleteAnswer(id: Int) {
        APIClient.getInstance()!!.getClient(this)!!.create(APIInterface::class.java)
            .deleteHomeworkAnswer(
                id
            )
            .enqueue(object : Callback<DeleteResult>{
                override fun onResponse(
                    call: Call<DeleteResult>,
                    response: Response<DeleteResult>
                ) {
                    // Only a successful delete shows the toast and refetches, which removes the
                    // row; other responses leave the screen unchanged.
                    if (response.isSuccessful) {
                        Toasty.success(
                            this@HomeworksAnswersActivity,
                            "Successfully deleted answer. Student can answer this home work again",
                            Toast.LENGTH_SHORT, true
                        ).show()
                        getAnswers()
                    }

                }

                override fun onFailure(call: Call<DeleteResult>, t: Throwable) {
                    Toasty.error(
                        this@HomeworksAnswersActivity,
                        R.string.no_network_message, Toast.LENGTH_SHORT, true
                    ).show()
                    call.cancel()
                }
            })
    }

    /**
     * Delete passes answer.id to deleteAnswer; Cancel only closes the dialog.
     */
    fun showDeleteConfirmDialog(answer: HomeWorkAnswerModel) {
        AlertDialog.Builder(this)
            .setMessage("Are sure to delete " + answer.student_name + "'s answer? ")
            .setPositiveButton("Delete", { di, i ->
                deleteAnswer(answer.id)
            })
            .setNeutralButton("Cancel", { di, i ->

            })
            .show()
    }
}
