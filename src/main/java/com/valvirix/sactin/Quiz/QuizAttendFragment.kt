package com.valvirix.sactin.Quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Api.APIInterface
import com.valvirix.sactin.Common.SharedPrefManager
import com.valvirix.sactin.R
import com.valvirix.sactin.School.PhotoFullPopupWindow
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** A student answers one quiz (deep link argument "quiz_id"); Submit shows the marks. */
class QuizAttendFragment : Fragment() {
    var questions = ArrayList<QuizQuestionModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_quiz_attend, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        QuizQuestionsAdapter.canAnswer = true
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<Button>(R.id.buttonSubmit).setOnClickListener {
            QuizQuestionsAdapter.canAnswer = false
            findNavController().navigate(
                R.id.action_quizAttendFragment_to_quizMarksFragment,
                bundleOf("questionlist" to questions, "student_id" to SharedPrefManager.getInstance(requireContext()).user.id)
            )
        }
        APIClient.getClient(requireContext()).create(APIInterface::class.java)
            .getQuizQuestions(requireArguments().getInt("quiz_id"))
            .enqueue(object : Callback<APIInterface.Model.GetQuizQuestionListResult> {
                override fun onResponse(
                    call: Call<APIInterface.Model.GetQuizQuestionListResult>,
                    response: Response<APIInterface.Model.GetQuizQuestionListResult>
                ) {
                    if (view == null) return
                    if (!response.isSuccessful) {
                        Toasty.error(requireContext(), "Failed to load the quiz", Toast.LENGTH_SHORT, true).show()
                        return
                    }
                    questions = response.body()!!.data
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                        QuizQuestionsAdapter(questions, null, object : QuizQuestionsAdapter.OnClickListener {
                            override fun onImageClicked(item: QuizQuestionModel, imageView: ImageView) {
                                val link = item.vchr_attachment_link!!
                                PhotoFullPopupWindow(activity, R.layout.popup_photo_full, imageView,
                                    if (link.startsWith("http")) link else APIClient.BASE_URL + link, null, null)
                            }
                        })
                }

                override fun onFailure(call: Call<APIInterface.Model.GetQuizQuestionListResult>, t: Throwable) {
                    context?.let { Toasty.error(it, R.string.no_network_message, Toast.LENGTH_SHORT, true).show() }
                }
            })
    }
}
