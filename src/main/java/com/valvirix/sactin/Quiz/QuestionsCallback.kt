/*
 * Turns the Retrofit result of a quiz question list request into the question list of a
 * QuizQuestionViewFragment. Both outcomes first stop the swipe-refresh spinner. On success the
 * returned data is stored on the fragment, and a QuizQuestionsTeacherAdapter is built with two
 * listeners and attached to a vertical RecyclerView. A non-2xx response shows the no-data text
 * instead, and a network failure shows an error toast only while the fragment still has a context.
 */
package com.valvirix.sactin.Quiz

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Api.APIInterface
import com.valvirix.sactin.R
import com.valvirix.sactin.School.PhotoFullPopupWindow

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuestionsCallback(
    private val fragment: QuizQuestionViewFragment
) : Callback<APIInterface.Model.GetQuizQuestionListResult> {

    override fun onResponse(
        call: Call<APIInterface.Model.GetQuizQuestionListResult>,
        response: Response<APIInterface.Model.GetQuizQuestionListResult>
    ) {
        // The ?. calls skip the update when the fragment has no view, such as after it was
        // destroyed.
        fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        val linearLayoutManager = LinearLayoutManager(
            fragment.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        // Only 2xx codes count as success; any other code leaves the list as it was and reveals
        // the no-data text.
        if (response.isSuccessful) {
            fragment.quizQuestion = response.body()!!.data
            fragment.view?.findViewById<RecyclerView>(R.id.recyclerViewQuestions)?.layoutManager = linearLayoutManager
            // This listener treats a row click as a delete request and passes the item id and
            // adapter position to the fragment; its image click does nothing.
            val deleteListener: QuizQuestionsTeacherAdapter.OnClickListener =
                object : QuizQuestionsTeacherAdapter.OnClickListener {
                    override fun onImageClicked(item: QuizQuestionModel, imageView: ImageView) {
                    }

                    override fun onClicked(item: QuizQuestionModel, position: Int) {
                        fragment.deleteQuizQuestions(item.id, position)
                    }
                }
            // This listener opens the attachment full-screen and ignores row clicks.
            val imageListener = object : QuizQuestionsTeacherAdapter.OnClickListener {
                override fun onImageClicked(item: QuizQuestionModel, imageView: ImageView) {
                    if ((item.vchr_attachment_link != null)) {
                        if ((!item.vchr_attachment_link.startsWith(
                                "https"
                            ) && (!item.vchr_attachment_link.startsWith(
                                "http"
                            )))
                        ) {
                            PhotoFullPopupWindow(
                                fragment.activity,
                                R.layout.popup_photo_full,
                                imageView,
                                APIClient.BASE_URL + item.vchr_attachment_link,
                                null,
                                null
                            )
                        } else {
                            PhotoFullPopupWindow(
                                fragment.activity,
                                R.layout.popup_photo_full,
                                imageView,
                                item.vchr_attachment_link,
                                null,
                                null
                            )
                        }

                    }
                }

                override fun onClicked(item: QuizQuestionModel, position: Int) {
                }
            }
            // Each successful refresh builds a new adapter, replacing the one held on the fragment
            // alongside quizQuestion.
            fragment.mAdapter = QuizQuestionsTeacherAdapter(fragment.quizQuestion, deleteListener,imageListener)
            fragment.view?.findViewById<RecyclerView>(R.id.recyclerViewQuestions)?.adapter = fragment.mAdapter

        } else {
            fragment.view?.findViewById<TextView>(R.id.textViewNoData)?.visibility = View.VISIBLE

        }

    }

    override fun onFailure(
        call: Call<APIInterface.Model.GetQuizQuestionListResult>,
        t: Throwable
    ) {
        fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        // requireContext throws once the fragment is detached, so the toast is skipped in that
        // case.
        if (fragment.context != null) {
            Toasty.error(
                fragment.requireContext(),
                R.string.no_network_message,
                Toast.LENGTH_SHORT,
                true
            ).show()
        }
    }
}
