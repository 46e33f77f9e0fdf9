package com.valvirix.sactin.Quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Api.APIInterface
import com.valvirix.sactin.R
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The teacher's list of one quiz's questions ("Quiz" argument); QuestionsCallback fills it. */
class QuizQuestionViewFragment : Fragment() {
    var quizQuestion = ArrayList<QuizQuestionModel>()
    var mAdapter: QuizQuestionsTeacherAdapter? = null
    lateinit var mQuiz: QuizModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_quiz_question_view, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mQuiz = requireArguments().getSerializable("Quiz") as QuizModel
        activity?.findViewById<Toolbar>(R.id.toolbarLayout)?.title = mQuiz.title
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { getQuestions() }
        requireView().findViewById<FloatingActionButton>(R.id.fabAddQuestion).setOnClickListener {
            val next = (quizQuestion.maxOfOrNull { it.question_number.toIntOrNull() ?: 0 } ?: 0) + 1
            findNavController().navigate(
                R.id.action_quizQuestionViewFragment_to_addMcqQuestionFragment,
                bundleOf("Quiz" to mQuiz, "last_question_number" to next)
            )
        }
        getQuestions()
    }

    private fun getQuestions() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        requireView().findViewById<TextView>(R.id.textViewNoData).visibility = View.GONE
        APIClient.getClient(requireContext()).create(APIInterface::class.java)
            .getQuizQuestions(mQuiz.id).enqueue(QuestionsCallback(this))
    }

    fun deleteQuizQuestions(id: Int, position: Int) {
        APIClient.getClient(requireContext()).create(APIInterface::class.java).deleteQuizQuestion(id)
            .enqueue(object : Callback<APIInterface.Model.DeleteResult> {
                override fun onResponse(call: Call<APIInterface.Model.DeleteResult>, response: Response<APIInterface.Model.DeleteResult>) {
                    val context = context ?: return
                    if (response.isSuccessful) {
                        mAdapter?.removeQuiz(position)
                        Toasty.success(context, response.body()!!.message, Toast.LENGTH_SHORT, true).show()
                    } else {
                        Toasty.error(context, "Failed to delete question", Toast.LENGTH_SHORT, true).show()
                    }
                }

                override fun onFailure(call: Call<APIInterface.Model.DeleteResult>, t: Throwable) {
                    context?.let { Toasty.error(it, R.string.no_network_message, Toast.LENGTH_SHORT, true).show() }
                }
            })
    }
}
