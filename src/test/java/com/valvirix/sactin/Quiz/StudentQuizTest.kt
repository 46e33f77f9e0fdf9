/*
 * Tests the student side of the quiz. A PDF paper is shown with a tab per page, a set of options
 * per page, save and skip actions, and a drawer grid of questions. Pages past the last question
 * offer no options. A paper that cannot be fetched shows a failure. A quiz opened by its link is
 * marked. With the paper written into the cache first, the screen shows it; with nothing cached,
 * it shows its load failure.
 */
package com.valvirix.sactin.Quiz

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.material.tabs.TabLayout
import com.valvirix.sactin.Quiz.MCQ.Student.McqQuizStudentActivity
import com.valvirix.sactin.R
import com.valvirix.sactin.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StudentQuizTest : ServerTest() {
    /** Opens the paper, with the given document already in the cache, or none. */
    private fun openPaper(cached: ByteArray?): McqQuizStudentActivity {
        val activity = Robolectric.buildActivity(McqQuizStudentActivity::class.java).setup().get()
        // The file must be written before the row is tapped, since the tap is what opens the
        // paper.
        if (cached != null) File(activity.cacheDir, "gre_research_validity_data.pdf").writeBytes(cached)
        // No wait is needed for row 0; it is bound right after setup.
        activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return activity
    }

    private fun options(activity: McqQuizStudentActivity): List<String> {
        val group = activity.findViewById<RadioGroup>(R.id.radioGroupOptions)
        // Reads the option labels in the order the radio buttons sit in the group.
        return (0 until group.childCount).map { (group.getChildAt(it) as RadioButton).text.toString() }
    }

    private fun visible(activity: McqQuizStudentActivity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE


    @Test
    fun paperShowsEachPagesOptionsAndTheQuestionGrid() {
        val activity = openPaper(File("stubs/server/files/paper.pdf").readBytes())
        // Three tabs means one per page of the paper.
        idleUntil { activity.findViewById<TabLayout>(R.id.tabLayout)?.tabCount == 3 }
        val pdf = activity.findViewById<PDFView>(R.id.pdfViewQuiz)
        assertEquals(listOf("a", "b", "c", "d"), options(activity))
        (activity.findViewById<RadioGroup>(R.id.radioGroupOptions).getChildAt(1) as RadioButton).isChecked = true
        // Checking an option shows Save and hides Skip; the pair is Save visible to Skip visible.
        assertEquals(true to false, visible(activity, R.id.textViewSave) to visible(activity, R.id.textViewSkip))
        // Save advances the PDF to the next page, which offers three options and, unanswered,
        // shows Skip instead of Save.
        activity.findViewById<View>(R.id.textViewSave).performClick()
        assertEquals(1, pdf.currentPage)
        assertEquals(listOf("a", "b", "c"), options(activity))
        assertEquals(false to true, visible(activity, R.id.textViewSave) to visible(activity, R.id.textViewSkip))
        // Going back to the first page shows Skip, not Save, even though its answer was saved.
        activity.findViewById<View>(R.id.textViewPrevious).performClick()
        assertEquals(0, pdf.currentPage)
        assertEquals(false to true, visible(activity, R.id.textViewSave) to visible(activity, R.id.textViewSkip))
        // Selecting the third tab jumps to page 2, whose options are a and c.
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        assertEquals(listOf("a", "c"), options(activity))
        (activity.findViewById<RadioGroup>(R.id.radioGroupOptions).getChildAt(1) as RadioButton).isChecked = true
        activity.findViewById<View>(R.id.textViewSave).performClick()

        // The profile image opens the end drawer that holds the question grid.
        activity.findViewById<View>(R.id.imageViewProfile).performClick()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerViewCell)
        // The drawer slides as it is drawn; nothing draws here, so the test moves it on.
        idleUntil { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.END) && grid.findViewHolderForAdapterPosition(3) != null }
        val cells = (0..3).map { grid.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.ll_question) }
        val blue = ContextCompat.getColor(activity, R.color.blue)
        // The grid holds four cells, though the paper has three pages; the first three must be
        // filled blue and the fourth must not.
        assertEquals(listOf(true, true, true, false), cells.map { (it.background as GradientDrawable).color!!.defaultColor == blue })
        // A grid cell moves the PDF to its page and closes the drawer.
        cells[1].performClick()
        assertEquals(1, pdf.currentPage)
        idleUntil { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.END) }
        // The grid moved the page, not the tab: pressing that tab again goes back to its page.
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        assertEquals(2, pdf.currentPage)
    }

    @Test
    fun pagesPastTheLastQuestionOfferNoOptions() {
        // A minimal five-page PDF, a header plus five page objects, is enough for five tabs.
        val activity = openPaper(("%PDF-1.4\n" + "<< /Type /Page >>\n".repeat(5)).toByteArray())
        idleUntil { activity.findViewById<TabLayout>(R.id.tabLayout)?.tabCount == 5 }
        // The fifth page has no question, so no radio buttons are added.
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(4)!!.select()
        assertEquals(4, activity.findViewById<PDFView>(R.id.pdfViewQuiz).currentPage)
        assertEquals(emptyList<String>(), options(activity))
    }

    @Test
    fun paperThatCannotBeFetchedSaysSo() {
        // With nothing cached, the paper cannot be shown, and the root layout must come to show
        // the failure text.
        val activity = openPaper(null)
        idleUntil { hasText(activity.findViewById(R.id.root_layout), "Failed To Load") }
    }

    @Test
    fun quizOpenedByItsLinkIsMarked() {
        // A view intent with a quiz link for id 12 opens its three questions, each with its own
        // options list.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("sactin://quiz/12"), RuntimeEnvironment.getApplication(), McqQuizStudentActivity::class.java)
        val activity = Robolectric.buildActivity(McqQuizStudentActivity::class.java, link).setup().get()
        val questions = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { questions.findViewHolderForAdapterPosition(1) != null }
        assertEquals(3, questions.adapter!!.itemCount)
        fun choose(question: Int, option: Int) = questions.findViewHolderForAdapterPosition(question)!!.itemView
            .findViewById<RecyclerView>(R.id.recylerViewOptions).findViewHolderForAdapterPosition(option)!!.itemView.performClick()
        // Answers question 0 with its second option and question 1 with its first; the third
        // question is left unanswered.
        choose(0, 1)
        choose(1, 0)
        activity.findViewById<View>(R.id.buttonSubmit).performClick()
        idleUntil { shown(activity) is QuizMarksFragment }
        val marks = listOf(R.id.textViewMarksObtained, R.id.textViewCorrectAnswer, R.id.textViewIncorrectAnswers)
            .map { activity.findViewById<TextView>(it).text.toString() }
        // Of the three questions, one is right and two count as incorrect, the unanswered one
        // included.
        assertEquals(listOf("Marks Obtained: 1", "Correct Answer: 1", "Incorrect Answer: 2"), marks)
        // The result button leads from the marks screen to the attend screen.
        activity.findViewById<View>(R.id.buttonresult).performClick()
        idleUntil { shown(activity) is QuizAttendFragment }
    }
}
