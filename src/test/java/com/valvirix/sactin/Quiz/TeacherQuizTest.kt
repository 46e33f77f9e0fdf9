/*
 * Tests the teacher side of the quiz: the paged quiz list with long-press delete, and the create
 * form with its field checks and preview. It also covers the question list with its highlighted
 * correct option, delete and enlarged image, and adding a question with options and an uploaded
 * image. A final set covers screens left before the server replies. The helpers open the list, the
 * create screen and the add screen, and fill the forms through the same pickers and dialogs a
 * teacher uses. Each helper waits for a bound row or a shown fragment before returning.
 */
package com.valvirix.sactin.Quiz

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.material.tabs.TabLayout
import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Common.SMSUtils
import com.valvirix.sactin.Common.SharedPrefManager
import com.valvirix.sactin.Quiz.MCQ.Teacher.AddMcqQuestionFragment
import com.valvirix.sactin.Quiz.MCQ.Teacher.McqQuizQuestionTeacherViewFragment
import com.valvirix.sactin.Quiz.MCQ.Teacher.McqQuizTeacherActivity
import com.valvirix.sactin.Quiz.MCQ.Teacher.McqQuizTeacherFragment
import com.valvirix.sactin.R
import com.valvirix.sactin.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TeacherQuizTest : ServerTest() {
    /**
     * Waits for the first quiz row to be bound so callers can click it at once.
     */
    private fun open() = Robolectric.buildActivity(McqQuizTeacherActivity::class.java).setup().get().also { activity ->
        idleUntil { list(activity, R.id.recyclerViewTeacher).findViewHolderForAdapterPosition(0) != null }
    }

    private fun list(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id)

    /**
     * The !! fails the test when the holder at that position is not bound yet.
     */
    private fun row(activity: Activity, id: Int, position: Int) = list(activity, id).findViewHolderForAdapterPosition(position)!!.itemView

    /** Opens the create screen and waits for the teacher's subjects. */
    private fun openCreate(activity: Activity): View {
        activity.findViewById<View>(R.id.fabCreateQuiz).performClick()
        // Four spinner entries means the placeholder row plus three subjects have arrived.
        idleUntil { activity.findViewById<AppCompatSpinner>(R.id.appCompatSpinnerSubject)?.adapter?.count == 4 }
        return activity.findViewById(R.id.buttonCreateMcq)
    }

    /** Fills the create form through its pickers, as a teacher does. */
    private fun fill(activity: Activity) {
        // Position 2 is the second real subject after the placeholder, so the stored quiz names
        // that subject.
        activity.findViewById<AppCompatSpinner>(R.id.appCompatSpinnerSubject).setSelection(2)
        activity.findViewById<EditText>(R.id.editTextTitle).setText("Unit test")
        activity.findViewById<EditText>(R.id.editTextTime).setText("30")
        // Clicking the date field opens a date picker; its positive button writes the chosen date
        // into the field.
        activity.findViewById<EditText>(R.id.editTextDate).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2026, 6, 20) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        activity.findViewById<EditText>(R.id.editTextExamTime).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(14, 5) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { text(activity.window.decorView, R.id.editTextExamTime) == "02:05 PM" }
    }

    private fun fillAndCreate(activity: Activity, create: View) {
        fill(activity)
        create.performClick()
        // Creating switches to the preview fragment; the wait ends when that fragment is shown.
        idleUntil { shown(activity as McqQuizTeacherActivity) is McqQuizQuestionTeacherViewFragment }
    }

    /** The newest quiz's questions, then the screen that adds one. */
    private fun openAddQuestion(activity: McqQuizTeacherActivity = open()) = activity.also {
        // The newest quiz is row 0; tapping it opens its questions, and their add button opens the
        // add screen.
        idleUntil { list(activity, R.id.recyclerViewTeacher).findViewHolderForAdapterPosition(0) != null }
        row(activity, R.id.recyclerViewTeacher, 0).performClick()
        idleUntil { activity.findViewById<View>(R.id.fabAddQuestion) != null }
        activity.findViewById<View>(R.id.fabAddQuestion).performClick()
        idleUntil { shown(activity) is AddMcqQuestionFragment }
    }

    /** Fills the add screen with one question, "Which is red?", whose one option "Red" is correct. */
    private fun writeWhichIsRed(activity: Activity) {
        activity.findViewById<View>(R.id.fabAddQuestion).performClick()
        // The option dialog takes one option each time it opens; Add appends it to the options
        // list.
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.editTextOption).setText("Red") }.findViewById<Button>(R.id.buttonAdd).performClick()
        idleUntil { list(activity, R.id.recyclerViewOptions).findViewHolderForAdapterPosition(0) != null }
        // Tapping an option row marks it as the correct one.
        row(activity, R.id.recyclerViewOptions, 0).performClick()
        activity.findViewById<EditText>(R.id.editTextQuestion).setText("Which is red?")
    }

    @Test
    fun quizzesComePageByPageAndALongPressDeletesOne() {
        val activity = open()
        val quizzes = list(activity, R.id.recyclerViewTeacher)
        // The first page holds 11 quizzes; scrolling to the bottom loads the next page, bringing
        // the count to 12.
        assertEquals(11, quizzes.adapter!!.itemCount)
        quizzes.scrollBy(0, 100_000)
        idleUntil { quizzes.adapter!!.itemCount == 12 }
        // Scrolls back so that row 0 is bound again before the long press.
        quizzes.scrollToPosition(0)
        idleUntil { quizzes.findViewHolderForAdapterPosition(0) != null }
        row(activity, R.id.recyclerViewTeacher, 0).performLongClick()
        val ask = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals("Delete !", shadowOf(ask).title)
        // Negative cancels the first ask; the second long press confirms.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        row(activity, R.id.recyclerViewTeacher, 0).performLongClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the delete, the top row is Quiz 11, so the deleted quiz was Quiz 12 at the top.
        idleUntil { list(activity, R.id.recyclerViewTeacher).findViewHolderForAdapterPosition(0)?.itemView?.let { text(it, R.id.textViewQuizTitle) } == "Quiz 11" }
        // Page 1 on the server no longer lists the deleted quiz.
        assertFalse(serverCall("GET", "api/quiz?page=1").contains("Quiz 12"))
    }

    @Test
    fun createRefusesMissingFieldsThenSendsTheQuizAndOpensThePreview() {
        val activity = open()
        activity.findViewById<View>(R.id.fabCreateQuiz).performClick()
        changeScreenNow(activity)
        // Every field is filled while the subjects have not arrived and the spinner has no rows.
        val fields = listOf(Triple(R.id.editTextTitle, "Unit test", "Please Enter A Exam Title"), Triple(R.id.editTextTime, "30", "Please Enter Time"),
            Triple(R.id.editTextDate, "20-7-2026", "Please Enter Date"), Triple(R.id.editTextExamTime, "02:05 PM", "Please Enter Exam Time"))
        for ((field, value) in fields) activity.findViewById<EditText>(field).setText(value)
        val create = activity.findViewById<View>(R.id.buttonCreateMcq)
        // With the spinner still empty, the subject check fails first, even though every text
        // field is filled.
        create.performClick()
        assertEquals("Please Choose a Subject !", toast())
        idleUntil { activity.findViewById<AppCompatSpinner>(R.id.appCompatSpinnerSubject).adapter?.count == 4 }
        val subjects = activity.findViewById<AppCompatSpinner>(R.id.appCompatSpinnerSubject).adapter
        // Row 0 is the placeholder prompt; the rest are each subject with its class and division.
        assertEquals(listOf("Select Subject", "Mathematics (Class 9 A)", "English (Class 10 A)", "Physics (Class 10 B)"), (0 until 4).map { subjects.getItem(it) })
        create.performClick()
        // The placeholder is still selected, so the same toast is shown, now for the second time.
        assertEquals("Please Choose a Subject !" to 2, toast() to ShadowToast.shownToastCount())
        activity.findViewById<AppCompatSpinner>(R.id.appCompatSpinnerSubject).setSelection(2)
        // Each field is emptied alone while the rest stay filled, so the error on it must be its
        // own; it is refilled before the next field.
        for ((field, value, error) in fields) {
            activity.findViewById<EditText>(field).setText("")
            create.performClick()
            assertEquals(error, activity.findViewById<EditText>(field).error.toString())
            activity.findViewById<EditText>(field).setText(value)
        }
        // Refills through the pickers and creates the quiz, waiting for the preview.
        fillAndCreate(activity, create)
        val stored = serverCall("GET", "api/quiz?page=1")
        // The stored quiz has the title, the subject at position 2, the duration as a number, and
        // the exam time converted from 02:05 PM to 14:05:00.
        assertTrue(stored, Regex("\"title\":\"Unit test\",\"subject_name\":\"English\".*\"date\":\"20-7-2026\",\"time\":30,\"exam_time\":\"14:05:00\"").containsMatchIn(stored))
        // This test puts no paper in the cache, so the preview's load fails and says so.
        idleUntil { hasText(activity.findViewById(R.id.root_layout), "Failed To Load") }
    }

    @Test
    fun questionsShowTheCorrectOptionAndDeleteAndEnlargeAndLeadToAdding() {
        val activity = open()
        // Row 0 is quiz 12; its three questions are listed.
        row(activity, R.id.recyclerViewTeacher, 0).performClick()
        idleUntil { list(activity, R.id.recyclerViewQuestions)?.findViewHolderForAdapterPosition(1) != null }
        assertEquals(3, list(activity, R.id.recyclerViewQuestions).adapter!!.itemCount)
        val first = row(activity, R.id.recyclerViewQuestions, 0)
        assertEquals(listOf("1.", "2 + 2 = ?"), listOf(R.id.textViewQuestionNumber, R.id.textViewQuestion).map { text(first, it) })
        val options = first.findViewById<TextView>(R.id.textViewOptions).text as Spanned
        // Options are numbered, each followed by a blank line: "1. 3\n\n" fills characters 0 to 5,
        // so the second option spans 6 to 12.
        assertEquals("1. 3\n\n2. 4\n\n3. 5\n\n", options.toString())
        // The correct option carries a bold style and a dark green color over that whole span,
        // while the first option has no style at all.
        val correct = options.getSpans(6, 7, StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals(6 to 12, options.getSpanStart(correct) to options.getSpanEnd(correct))
        assertEquals(ContextCompat.getColor(activity, R.color.dark_green), options.getSpans(6, 7, ForegroundColorSpan::class.java).single().foregroundColor)
        assertTrue(options.getSpans(0, 1, StyleSpan::class.java).isEmpty())

        // The second question has an image; tapping it shows a popup window.
        val image = row(activity, R.id.recyclerViewQuestions, 1).findViewById<ImageView>(R.id.imageViewImage)
        assertEquals(View.VISIBLE, image.visibility)
        image.performClick()
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)

        // Deleting the first question leaves two, and the question is gone on the server too.
        first.findViewById<View>(R.id.imageViewDelete).performClick()
        idleUntil { list(activity, R.id.recyclerViewQuestions).adapter!!.itemCount == 2 }
        assertFalse(serverCall("GET", "api/quiz/12/questions").contains("2 + 2"))

        activity.findViewById<View>(R.id.fabAddQuestion).performClick()
        // The suggested number is 4 even though only two questions remain after the delete.
        idleUntil { activity.findViewById<EditText>(R.id.editTextQuestionNumber)?.text?.toString() == "4" }
    }

    // The picked image is shown through ImageView.setImageURI, which on SDK 35 decodes with
    // ImageDecoder: only Robolectric's native graphics decode there.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun addsAQuestionWithOptionsAndAnUploadedImage() {
        val context = RuntimeEnvironment.getApplication()
        // User id 42 is stored first because the uploaded file name carries it, as the QUIZ_42_
        // prefix checked later shows.
        context.getSharedPreferences(SharedPrefManager.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(SharedPrefManager.KEY_USER_ID, 42).commit()
        val activity = openAddQuestion()
        activity.findViewById<View>(R.id.layoutAddImage).performClick()
        // Without camera and storage permission, the image picker is refused with a toast.
        assertEquals("Camera and Storage Permission Required", toast())

        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        fun pick() {
            activity.findViewById<View>(R.id.layoutAddImage).performClick()
            (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 1, 1)
            val pick = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_PICK, pick.intent.action)
            val photo = File(context.cacheDir, "photo.png").apply { writeBytes(File("stubs/server/files/student.png").readBytes()) }
            // The result returns a file URI to a copy of the server's student.png, which the
            // screen shows in its image layout.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutImage).visibility)
        }
        // The save fails after the upload while the quiz is gone from the server, which then gets it back as quiz 12.
        fun submitWhileTheQuizIsGone() {
            serverCall("DELETE", "api/quiz/12")
            val submit = activity.findViewById<Button>(R.id.buttonSubmit)
            submit.performClick()
            // The submit button comes back enabled once the failure is handled.
            idleUntil { submit.isEnabled }
            assertEquals("Failed to Create Quiz", toast())
            serverCall("POST", "api/quiz", "title=Quiz+12&subject_id=1&date=1-7-2026&time=30&exam_time=10:00:00")
        }
        pick()

        // The blank option is refused with a field error; the other three are added in order.
        for (option in listOf("  ", "Red", "Green", "Blue")) {
            activity.findViewById<View>(R.id.fabAddQuestion).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.editTextOption).setText(option)
            dialog.findViewById<Button>(R.id.buttonAdd).performClick()
            if (option.isBlank()) assertEquals("Please Type Something", dialog.findViewById<EditText>(R.id.editTextOption).error.toString())
        }
        idleUntil { list(activity, R.id.recyclerViewOptions).findViewHolderForAdapterPosition(2) != null }
        // Tapping the second option puts Green in the correct-answer field.
        row(activity, R.id.recyclerViewOptions, 1).performClick()
        assertEquals("Green", text(activity.window.decorView, R.id.editTextQuCorrectOption))
        activity.findViewById<EditText>(R.id.editTextQuestion).setText("Which is green?")
        submitWhileTheQuizIsGone()
        // Uploaded image paths start with the bucket URL, the school id, the question folder, and
        // QUIZ_ plus the user id.
        val prefix = APIClient.BUCKET_URL + SMSUtils.getSchool_Id() + "/quiz/questions/QUIZ_42_"
        // The fragment keeps the URL of the image uploaded before the failed save.
        val failedUpload = (shown(activity) as AddMcqQuestionFragment).uploaded_url
        assertTrue(failedUpload, failedUpload.startsWith(prefix))
        // The image picked again is uploaded again.
        pick()
        // The quiz was posted again without questions, so this becomes its only question.
        activity.findViewById<Button>(R.id.buttonSubmit).performClick()
        idleUntil { list(activity, R.id.recyclerViewQuestions)?.adapter?.itemCount == 1 }

        val stored = serverCall("GET", "api/quiz/12/questions")
        val link = Regex("\"vchr_attachment_link\":\"([^\"]+)\"").find(stored)!!.groupValues[1]
        // The stored link is a new .jpg under the same prefix, not the one from the failed save.
        assertTrue(link, link.startsWith(prefix) && link.endsWith(".jpg") && link != failedUpload)
        // Options are stored as a JSON array string, and the correct option as its text.
        assertTrue(stored, stored.contains("\"text_correct_answer_option\":\"Green\",\"text_answer_options\":\"[\\\"Red\\\",\\\"Green\\\",\\\"Blue\\\"]\""))
        // The uploaded image can be fetched from the server at the link's path.
        assertTrue(serverCall("GET", link.removePrefix(APIClient.BASE_URL)).isNotEmpty())
        idleUntil { list(activity, R.id.recyclerViewQuestions).findViewHolderForAdapterPosition(0) != null }
        assertEquals(View.VISIBLE, row(activity, R.id.recyclerViewQuestions, 0).findViewById<View>(R.id.imageViewImage).visibility)

        // Another question loses its image after a failed save, and is saved without it.
        activity.findViewById<View>(R.id.fabAddQuestion).performClick()
        idleUntil { shown(activity) is AddMcqQuestionFragment }
        pick()
        writeWhichIsRed(activity)
        submitWhileTheQuizIsGone()
        // Removing the image after the failed save means the retry sends no attachment link at
        // all.
        activity.findViewById<View>(R.id.imageViewRemoveImage).performClick()
        activity.findViewById<Button>(R.id.buttonSubmit).performClick()
        idleUntil { list(activity, R.id.recyclerViewQuestions)?.adapter?.itemCount == 1 }
        val saved = serverCall("GET", "api/quiz/12/questions")
        assertTrue(saved, saved.contains("Which is red?") && !saved.contains("vchr_attachment_link"))
    }

    @Test
    fun addingRefusesEachMissingFieldInTurn() {
        val activity = openAddQuestion()
        val submit = activity.findViewById<Button>(R.id.buttonSubmit)
        // Each field is fixed in turn so the next check is reached: number, question text,
        // options, then the correct option.
        activity.findViewById<EditText>(R.id.editTextQuestionNumber).setText("")
        submit.performClick()
        assertEquals("Please Enter Question Number", activity.findViewById<EditText>(R.id.editTextQuestionNumber).error.toString())
        activity.findViewById<EditText>(R.id.editTextQuestionNumber).setText("4")
        submit.performClick()
        assertEquals("Please Add Question", toast())
        activity.findViewById<EditText>(R.id.editTextQuestion).setText("Which is green?")
        submit.performClick()
        // A question needs at least one option.
        assertEquals("Please Add Options For Objective Question !", toast())
        activity.findViewById<View>(R.id.fabAddQuestion).performClick()
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.editTextOption).setText("Green") }.findViewById<Button>(R.id.buttonAdd).performClick()
        submit.performClick()
        // An option exists, but none is marked correct.
        assertEquals("Select Correct Option !", toast())
        // The refused submit leaves the button enabled, and the server still holds only its three
        // questions.
        assertTrue(submit.isEnabled)
        assertEquals(3, Regex("\"text_online_quiz_question\"").findAll(serverCall("GET", "api/quiz/12/questions")).count())
    }

    @Test
    fun screensLeftBeforeTheServerAnswersStayLeft() {
        // Each step starts a request, leaves the screen before the reply, and checks that the
        // reply does not bring the screen back.
        val activity = open()
        fun leave() {
            activity.onBackPressed()
            changeScreenNow(activity)
        }
        row(activity, R.id.recyclerViewTeacher, 0).performClick()
        changeScreenNow(activity)
        // The question fragment is kept so its data can be watched after it is left.
        val questions = shown(activity) as QuizQuestionViewFragment
        leave()
        // Its three questions still arrive into the fragment after it is left.
        idleUntil { questions.quizQuestion.size == 3 }

        openAddQuestion(activity)
        writeWhichIsRed(activity)
        // The question is sent and the screen is left at once; the server stores it, yet the app
        // stays on the question list.
        activity.findViewById<Button>(R.id.buttonSubmit).performClick()
        leave()
        idleUntil { serverCall("GET", "api/quiz/12/questions").contains("Which is red?") }
        idleAWhile()
        assertTrue(shown(activity) is QuizQuestionViewFragment)

        leave()
        // The same holds for a new quiz: it is stored on the server while the app stays on the
        // quiz list.
        val create = openCreate(activity)
        fill(activity)
        create.performClick()
        leave()
        idleUntil { serverCall("GET", "api/quiz?page=1").contains("Unit test") }
        idleAWhile()
        assertTrue(shown(activity) is McqQuizTeacherFragment)

        // The preview is left after its paper failed to come, before the failure is shown.
        val downloads = PausedExecutorService()
        // A paused executor holds the paper-download tasks until runAll, so the download runs at a
        // chosen moment, here just before the preview is left.
        ShadowPausedAsyncTask.overrideExecutor(downloads)
        fillAndCreate(activity, openCreate(activity))
        val preview = shown(activity) as McqQuizQuestionTeacherViewFragment
        downloads.runAll()
        leave()
        // The loading bar must still end up hidden after the preview is left.
        idleUntil { preview.progressBarLoading.visibility == View.GONE }
    }

    @Test
    fun previewMovesBetweenThePagesOfThePaper() {
        val activity = open()
        // The paper placed in the cache gives the preview three pages and three tabs.
        File(activity.cacheDir, "gre_research_validity_data.pdf").writeBytes(File("stubs/server/files/paper.pdf").readBytes())
        fillAndCreate(activity, openCreate(activity))
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        idleUntil { tabs.tabCount == 3 }
        val pdf = activity.findViewById<PDFView>(R.id.pdfViewQuiz)
        // Skip moves forward one page, and Previous moves back one.
        activity.findViewById<View>(R.id.textViewSkip).performClick()
        assertEquals(1, pdf.currentPage)
        activity.findViewById<View>(R.id.textViewPrevious).performClick()
        assertEquals(0, pdf.currentPage)
        tabs.getTabAt(2)!!.select()
        assertEquals(2, pdf.currentPage)
        // Previous moved the page, not the tab: pressing that tab again goes back to its page.
        activity.findViewById<View>(R.id.textViewPrevious).performClick()
        assertEquals(1, pdf.currentPage)
        tabs.getTabAt(2)!!.select()
        assertEquals(2, pdf.currentPage)
        // The profile image opens the question-grid drawer; tapping cell 1 goes to page 1 and
        // closes the drawer.
        activity.findViewById<View>(R.id.imageViewProfile).performClick()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        // The drawer slides as it is drawn; nothing draws here, so the test moves it on.
        idleUntil { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.END) && list(activity, R.id.recyclerViewCell).findViewHolderForAdapterPosition(3) != null }
        row(activity, R.id.recyclerViewCell, 1).findViewById<View>(R.id.ll_question).performClick()
        assertEquals(1, pdf.currentPage)
        idleUntil { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.END) }
    }
}
