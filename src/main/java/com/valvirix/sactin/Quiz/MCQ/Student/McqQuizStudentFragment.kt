/*
 * Shows a fixed, in-code list of quizzes in a vertical RecyclerView and navigates to the question
 * view when a row is tapped. onCreateView builds the list, an anonymous click listener and the
 * adapter, then attaches them to the RecyclerView from the inflated layout. The tapped quiz is not
 * passed on, so every row leads to the same destination with no arguments.
 */
package com.valvirix.sactin.Quiz.MCQ.Student

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvirix.sactin.Quiz.MCQ.McqQuizStudentModel
import com.valvirix.sactin.R

class McqQuizStudentFragment : Fragment() {
    lateinit var recyclerView: RecyclerView
    var mAdapter: McqQuizStudentAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opts this fragment into options menu callbacks.
        setHasOptionsMenu(true)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_mcq_quiz_list_student, container, false)


        // The list is rebuilt on every onCreateView, so coming back to this fragment creates a new
        // adapter over fresh data. The list holds eight entries: Quiz 1 to 3, then five identical
        // Quiz 4 rows.
        val quizlist = arrayListOf<McqQuizStudentModel>().apply{
            add(McqQuizStudentModel("Quiz 1","class 10","11 oct","Ongoing"))
            add(McqQuizStudentModel("Quiz 2","class 3","10 dec","Ongoing"))
            add(McqQuizStudentModel("Quiz 3","class 7","11 feb","Ongoing"))
            add(McqQuizStudentModel("Quiz 4","class 10","9 sep","Ongoing"))
            add(McqQuizStudentModel("Quiz 4","class 10","9 sep","Ongoing"))
            add(McqQuizStudentModel("Quiz 4","class 10","9 sep","Ongoing"))
            add(McqQuizStudentModel("Quiz 4","class 10","9 sep","Ongoing"))
            add(McqQuizStudentModel("Quiz 4","class 10","9 sep","Ongoing"))
        }

        // The item is ignored and navigation uses this fragment's NavController, so a tap only
        // works while the fragment sits in a navigation host.
        val listener=object : McqQuizStudentAdapter.OnListClickListener{
            override fun onlistclicked(item: McqQuizStudentModel) {
                findNavController().navigate(R.id.action_mcqQuizStudentFragment_to_mcqQuizQuestionViewFragment)
            }

        }

        recyclerView = root.findViewById(R.id.recyclerView)
        // Vertical and not reversed, so rows appear top to bottom in list order.
        val layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        recyclerView.layoutManager = layoutManager
        mAdapter = McqQuizStudentAdapter(quizlist,listener)
        recyclerView.adapter = mAdapter


        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)



    }
}
