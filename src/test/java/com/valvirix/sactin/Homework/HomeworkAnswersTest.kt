/*
 * Tests the teacher's homework-answers list. Rows show the name, answer, formatted time and
 * attachment, and the no-data label appears only for a homework without answers. The attachment
 * opens through a chooser and downloads byte for byte through DownloadActivity. A long press
 * deletes an answer after confirmation. A reply sent from the reply screen is stored and reloads
 * the list on return.
 */
package com.valvirix.sactin.Homework

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Homework.Teacher.HomeWorkTeacherReplyActivity
import com.valvirix.sactin.Homework.Teacher.HomeworksAnswersActivity
import com.valvirix.sactin.R
import com.valvirix.sactin.ServerTest
import com.valvirix.sactin.eLearn.student.DownloadActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeworkAnswersTest : ServerTest() {
    /**
     * Homework 7 has two answers by default; the wait ends only when the expected number of rows
     * is bound.
     */
    private fun open(homeworkId: Int = 7, rows: Int = 2): HomeworksAnswersActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeworksAnswersActivity::class.java).putExtra("homework_id", homeworkId)
        return Robolectric.buildActivity(HomeworksAnswersActivity::class.java, intent).setup().get().also { waitForRows(it, rows) }
    }

    private fun waitForRows(activity: HomeworksAnswersActivity, rows: Int) = idleUntil {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // For zero rows only the count is checked, since there is no last holder to bind.
        list.adapter?.itemCount == rows && (rows == 0 || list.findViewHolderForAdapterPosition(rows - 1) != null)
    }

    private fun row(activity: HomeworksAnswersActivity, position: Int): View =
        activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun listsTheAnswersOfTheHomework() {
        val activity = open()
        val first = row(activity, 0)
        // The first row shows the name, the answer text, the creation time as day, short month,
        // year and 12-hour time, and the attachment's file name.
        assertEquals(listOf("Anu Joseph", "Rain brings the monsoon.", "10 Jun 2026, 02:05 PM", "essay.txt"),
            listOf(R.id.textViewStudentName, R.id.textViewAnswer, R.id.textViewCreatedAt, R.id.textViewAttachment).map { text(first, it) })
        // The second answer has no attachment, so its attachment block is gone.
        assertEquals(View.GONE, row(activity, 1).findViewById<View>(R.id.layout_attachment).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.textViewNoData).visibility)
        // Homework 8 has no answers: a fresh screen with zero rows shows the no-data label.
        assertEquals(View.VISIBLE, open(homeworkId = 8, rows = 0).findViewById<View>(R.id.textViewNoData).visibility)
    }

    @Test
    fun attachmentOpensThroughAChooserAndDownloadsWithItsBytes() {
        val activity = open()
        row(activity, 0).findViewById<View>(R.id.layout_attachment).performClick()
        // The attachment opens as a chooser wrapping a view intent that carries the file's full
        // URL and the text/plain type.
        val chooser = shadowOf(activity).nextStartedActivity
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(APIClient.BASE_URL + "files/essay.txt", view.dataString)
        assertEquals("text/plain", view.type)

        row(activity, 0).findViewById<View>(R.id.imageViewDownload).performClick()
        val download = shadowOf(activity).nextStartedActivity
        assertEquals(DownloadActivity::class.java.name, download.component!!.className)
        val fileName = download.getStringExtra("filename")!!
        // The saved name is the student name, an underscore, digits, then the attachment's
        // extension.
        assertTrue(fileName, fileName.matches(Regex("Anu Joseph_\\d+\\.txt")))
        // The started intent is replayed into a real DownloadActivity, so the file is actually
        // fetched and saved.
        val downloader = Robolectric.buildActivity(DownloadActivity::class.java, download).setup().get()
        idleUntil { downloader.isFinishing }
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
        // The saved bytes must match the file under stubs/server/files exactly.
        assertArrayEquals(File("stubs/server/files/essay.txt").readBytes(), saved.readBytes())
    }

    @Test
    fun deleteAsksFirstThenRemovesTheAnswer() {
        val activity = open()
        // The first long press is cancelled through the neutral button, so nothing is removed; the
        // second confirms with the positive button.
        row(activity, 0).performLongClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        row(activity, 0).performLongClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForRows(activity, 1)
        assertEquals("Rahul Nair", text(row(activity, 0), R.id.textViewStudentName))
        // The server keeps exactly one answer for homework 7 after the delete.
        assertEquals(1, Regex("\"student_name\"").findAll(serverCall("GET", "api/homework/answers?homework_id=7")).count())
    }

    @Test
    fun replyIsSentAndTheListReloadsOnReturn() {
        val activity = open()
        row(activity, 1).performClick()
        // A row tap starts the reply screen for a result; its intent is replayed into a real reply
        // activity.
        val started = shadowOf(activity).nextStartedActivityForResult
        val reply = Robolectric.buildActivity(HomeWorkTeacherReplyActivity::class.java, started.intent).setup().get()
        assertEquals("Rain fills the rivers.", reply.findViewById<TextView>(R.id.textViewAnswer).text.toString())
        reply.findViewById<Button>(R.id.buttonSubmit).performClick()
        // An empty reply is refused with a field error before anything is sent.
        assertEquals("Please Enter Reply", reply.findViewById<EditText>(R.id.editTextReply).error.toString())
        reply.findViewById<EditText>(R.id.editTextReply).setText("Well done")
        reply.findViewById<Button>(R.id.buttonSubmit).performClick()
        idleUntil { reply.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(reply).resultCode)
        assertTrue(serverCall("GET", "api/homework/answers?homework_id=7").contains("\"reply\":\"Well done\""))

        // Deleting an answer on the server before the result is delivered makes the reload
        // visible: the list drops to one row.
        serverCall("DELETE", "api/homework/answers/1")
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitForRows(activity, 1)
    }
}
