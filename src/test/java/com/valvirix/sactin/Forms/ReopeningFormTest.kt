/*
 * Tests submitting the reopening form. A complete form is stored on the server with class-division
 * and parent fields, and the screen closes. A blank parent name and then each unanswered question
 * are refused in turn, with nothing stored. A refused request leaves the form open with its submit
 * button enabled.
 */
package com.valvirix.sactin.Forms

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import com.valvirix.sactin.R
import com.valvirix.sactin.ServerTest
import com.valvirix.sactin.Student.StudentModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ReopeningFormTest : ServerTest() {
    /**
     * Student 2 is the default; id 99 is used for the refused request.
     */
    private fun open(studentId: Int = 2): ReopeningForm {
        val student = StudentModel(studentId, "Rahul Nair", "Suresh Nair", "9400000002", "files/student.png", "Class 9", "A")
        val intent = Intent(RuntimeEnvironment.getApplication(), ReopeningForm::class.java).putExtra("student", student)
        return Robolectric.buildActivity(ReopeningForm::class.java, intent).setup().get()
    }

    /**
     * Submit, then confirm: the click opens a dialog, its positive button sends, and idling the
     * main looper runs what was posted.
     */
    private fun submit(form: ReopeningForm) {
        form.findViewById<Button>(R.id.buttonSubmit).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Checks one radio button per id; the ids chosen set the answer in each group.
     */
    private fun answer(form: ReopeningForm, vararg buttons: Int) = buttons.forEach { form.findViewById<RadioButton>(it).isChecked = true }

    @Test
    fun submittedFormIsStoredAndClosesTheScreen() {
        val form = open()
        answer(form, R.id.rb_both, R.id.rb_online, R.id.rb_school_bus, R.id.rb_yes)
        submit(form)
        idleUntil { form.isFinishing }
        assertEquals("Reopening form submitted", toast())
        val stored = serverCall("GET", "api/reopening_form/responses?class_id=1")
        // The stored row joins class and division, so Class 9 and A become Class 9A; the message
        // shows the response if the check fails.
        assertTrue(stored, stored.contains("\"fk_int_class_div_id\":\"Class 9A\"") && stored.contains("\"vchr_student_name\":\"Rahul Nair\""))
        assertTrue(stored.contains("\"vaccination_type\":\"First_and_Second_Dose\"") && stored.contains("\"transportation_type\":\"School_Bus\""))
        // The parent field defaults to the guardian name and mobile joined by a comma.
        assertTrue(stored.contains("\"parent_name_and_number\":\"Suresh Nair, 9400000002\""))
    }

    @Test
    fun refusesAnEmptyParentNameThenEachUnansweredQuestionInOrder() {
        val form = open()
        // Whitespace-only text must be refused like an empty name.
        form.findViewById<EditText>(R.id.editTextParentName).setText("  ")
        answer(form, R.id.rb_first, R.id.rb_online, R.id.rb_own, R.id.rb_no)
        submit(form)
        assertEquals("Please Enter Parent Name", form.findViewById<EditText>(R.id.editTextParentName).error)
        form.findViewById<EditText>(R.id.editTextParentName).setText("Suresh")
        val groups = listOf(R.id.radioGroupVaccinationStatus, R.id.radioGroupLearningMode, R.id.radioGroupTransportation, R.id.radioGroupConsent)
        // Each group is cleared alone while the others stay answered, so the toast must come from
        // that group; the answers are restored before the next round.
        for (group in groups) {
            form.findViewById<android.widget.RadioGroup>(group).clearCheck()
            submit(form)
            assertEquals("Please Select An Option", toast())
            answer(form, R.id.rb_first, R.id.rb_online, R.id.rb_own, R.id.rb_no)
        }
        assertFalse(form.isFinishing)
        // Nothing reached the server: the response list is still empty.
        assertTrue(serverCall("GET", "api/reopening_form/responses").contains("\"data\":[]"))
    }

    @Test
    fun aRefusedRequestKeepsTheFormOpen() {
        // Student 99 is refused by the server, which gives the generic failure toast.
        val form = open(studentId = 99)
        answer(form, R.id.rb_first, R.id.rb_online, R.id.rb_own, R.id.rb_yes)
        submit(form)
        idleUntil { toast() == "Some thing went wrong" }
        assertFalse(form.isFinishing)
        assertTrue(form.findViewById<Button>(R.id.buttonSubmit).isEnabled)
    }
}
