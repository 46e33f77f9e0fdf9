/*
 * Shows the result screen after a quiz. In onActivityCreated it fires a one-off confetti burst,
 * hides the activity toolbar and reads the answered question list from the fragment arguments. It
 * then scores each question by its selected option and fills the three result texts. The button
 * pops the navigation back stack. The arguments must already hold the serialized list before this
 * runs, since it is read with a non-null assertion.
 */
package com.valvirix.sactin.Quiz

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.valvirix.sactin.R
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

class QuizMarksFragment : Fragment() {
    var selected_student_id = -1
    var mValues: ArrayList<QuizQuestionModel> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quiz_marks, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The burst is posted so it runs after layout, because the KonfettiView width used for the
        // emitter's horizontal range is zero until the view is measured.
        requireView().findViewById<KonfettiView>(R.id.konfettiView).post {
            requireView().findViewById<KonfettiView>(R.id.konfettiView).build()
                .addColors(
                    Color.YELLOW,
                    Color.MAGENTA,
                    Color.GREEN
                )
                .setDirection(
                    0.0,
                    400.0
                )
                .setSpeed(
                    1f,
                    6f
                )
                .setFadeOutEnabled(true)
                .setTimeToLive(
                    6000
                )
                .addShapes(
                    Shape.RECT,
                    Shape.CIRCLE
                )
                .addSizes(
                    Size(
                        12
                    )
                )
                .setPosition(
                    -50f,
                    requireView().findViewById<KonfettiView>(R.id.konfettiView).width.toFloat() + 50f,
                    -50f,
                    -50f
                )
                .burst(
                    400
                )
        }
        activity?.findViewById<Toolbar>(R.id.toolbarLayout)?.visibility=View.GONE
        // This throws if the arguments or the "questionlist" entry are missing. The cast is
        // unchecked, so a list of another element type fails only when an item is used.
        mValues = arguments!!.getSerializable("questionlist") as ArrayList<QuizQuestionModel>
        selected_student_id = arguments!!.getInt("student_id", -1)
        var marks = 0
        var incorrect=0
        // Every question lands in exactly one bucket, and an unanswered one counts as incorrect.
        // The null check must come first, because isanswerCorrect asserts a selection. For
        // example, 5 questions with 3 right, 1 wrong and 1 skipped give marks 3 and incorrect 2.
        for (item in mValues) {
            if (item.selected_option != null && item.isanswerCorrect()) {
                marks++
            } else{
                incorrect++
            }
        }
        requireView().findViewById<TextView>(R.id.textViewMarksObtained).setText("Marks Obtained: "+marks)
        // Each correct answer is worth one mark, so this shows the same number as marks.
        requireView().findViewById<TextView>(R.id.textViewCorrectAnswer).setText("Correct Answer: "+marks)
        requireView().findViewById<TextView>(R.id.textViewIncorrectAnswers).setText("Incorrect Answer: "+incorrect)
        requireView().findViewById <Button> (R.id.buttonresult).setOnClickListener {
             findNavController().popBackStack();
        }
    }
}
