/*
 * Activity whose only work is to set the teacher multiple-choice quiz layout as its content view
 * when created.
 */
package com.valvirix.sactin.Quiz.MCQ.Teacher

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.valvirix.sactin.R

class McqQuizTeacherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mcq_quiz_teacher)
    }
}
