/*
 * Smoke tests that open several screens under Robolectric with the inputs each needs and check one
 * visible result. The reopening form pre-fills the student's name and parent line. The responses,
 * homework-answers and teacher quiz lists get an adapter or rows. The student quiz list shows
 * eight rows at once.
 */
package com.valvirix.sactin

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.valvirix.sactin.Forms.ReopeningForm
import com.valvirix.sactin.Forms.ReopeningFormResponsesActivity
import com.valvirix.sactin.Homework.Teacher.HomeworksAnswersActivity
import com.valvirix.sactin.Quiz.MCQ.Student.McqQuizStudentActivity
import com.valvirix.sactin.Quiz.MCQ.Teacher.McqQuizTeacherActivity
import com.valvirix.sactin.Student.StudentModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest : ServerTest() {
    /**
     * Builds an explicit intent against the Robolectric application so extras can be attached
     * before the activity starts.
     */
    private fun intent(cls: Class<*>) = Intent(RuntimeEnvironment.getApplication(), cls)

    @Test
    fun reopeningFormShowsTheStudent() {
        val student = StudentModel(1, "Anu Joseph", "Joseph K", "9400000001", "files/student.png", "Class 9", "A")
        val activity = Robolectric.buildActivity(ReopeningForm::class.java, intent(ReopeningForm::class.java).putExtra("student", student)).setup().get()
        assertEquals("Anu Joseph", activity.findViewById<TextView>(R.id.textViewStudentName).text.toString())
        // The parent field is pre-filled as the guardian name, a comma and a space, then the
        // guardian mobile.
        assertEquals("Joseph K, 9400000001", activity.findViewById<EditText>(R.id.editTextParentName).text.toString())
    }

    @Test
    fun reopeningFormResponsesStart() {
        val activity = Robolectric.buildActivity(ReopeningFormResponsesActivity::class.java).setup().get()
        // The wait ends when the class list has an adapter; only then is the total view looked up.
        idleUntil { activity.findViewById<RecyclerView>(R.id.recyclerViewClasses).adapter != null }
        assertNotNull(activity.findViewById(R.id.totalResponses))
    }

    @Test
    fun homeworkAnswersStart() {
        val activity = Robolectric.buildActivity(HomeworksAnswersActivity::class.java, intent(HomeworksAnswersActivity::class.java).putExtra("homework_id", 7)).setup().get()
        idleUntil { activity.findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
    }

    @Test
    fun studentQuizListHasEightRows() {
        val activity = Robolectric.buildActivity(McqQuizStudentActivity::class.java).setup().get()
        // There is no wait here: the eight student quiz rows must be present right after setup.
        assertEquals(8, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun teacherQuizListStarts() {
        val activity = Robolectric.buildActivity(McqQuizTeacherActivity::class.java).setup().get()
        // The !! expects the adapter to exist already; only its rows are waited for.
        idleUntil { activity.findViewById<RecyclerView>(R.id.recyclerViewTeacher).adapter!!.itemCount > 0 }
    }
}
