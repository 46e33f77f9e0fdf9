/*
 * Sets activity_mcq_quiz_student as its content view in onCreate and adds no other behaviour of
 * its own.
 */
package com.valvirix.sactin.Quiz.MCQ.Student

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valvirix.sactin.R

class McqQuizStudentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mcq_quiz_student)



    }
}
