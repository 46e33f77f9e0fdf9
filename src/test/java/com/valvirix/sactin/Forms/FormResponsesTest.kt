/*
 * Tests the reopening-form responses screen against three forms posted straight to the server
 * before each test. The summary charts count each answer, and the class tiles count responses per
 * class. The all-responses and per-class lists show the submitted rows. Results arriving after the
 * screen is left still appear on return. An emptied server yields its message and the no-data
 * label.
 */
package com.valvirix.sactin.Forms

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.valvirix.sactin.R
import com.valvirix.sactin.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormResponsesTest : ServerTest() {
    @Before
    fun submitThreeForms() {
        // Each student posts with a class equal to its id. The answers split vaccination 1 first
        // dose to 2 both doses, mode 2 online to 1 offline, transport 1 own to 2 bus, and consent
        // 2 yes to 1 no; the chart assertions read these back.
        for ((student, answers) in listOf(
            1 to "vaccination_type=First_Dose&class_mode_type=Online&transportation_type=Own&consent_is=Yes",
            2 to "vaccination_type=First_and_Second_Dose&class_mode_type=Online&transportation_type=School_Bus&consent_is=Yes",
            3 to "vaccination_type=First_and_Second_Dose&class_mode_type=Offline&transportation_type=School_Bus&consent_is=No"
        )) {
            serverCall("POST", "api/reopening_form", "student_id=$student&class=$student&parent_name_and_number=P&remarks=&$answers")
        }
    }

    /**
     * The wait needs both the total of 3 and a bound second class tile, so charts and tiles are
     * filled before any assertion.
     */
    private fun open() = Robolectric.buildActivity(ReopeningFormResponsesActivity::class.java).setup().get().also { activity ->
        idleUntil {
            activity.findViewById<TextView>(R.id.totalResponses).text == "3" &&
                activity.findViewById<RecyclerView>(R.id.recyclerViewClasses).findViewHolderForAdapterPosition(1) != null
        }
    }

    /**
     * Reads a chart's single data set as integer bar heights in entry order; !! fails the test if
     * the chart has no data.
     */
    private fun bars(view: View, chart: Int) =
        view.findViewById<HorizontalBarChart>(chart).data!!.dataSet.entries.map { it.y.toInt() }

    @Test
    fun summaryCountsEveryAnswerAndEachClass() {
        val activity = open()
        val view = activity.window.decorView
        assertEquals(listOf(1, 2), bars(view, R.id.vaccinationChart))
        assertEquals(listOf(2, 1), bars(view, R.id.learningmodeChart))
        assertEquals(listOf(1, 2), bars(view, R.id.transportationChart))
        assertEquals(listOf(2, 1), bars(view, R.id.consentChart))
        val classes = activity.findViewById<RecyclerView>(R.id.recyclerViewClasses)
        // The two tiles' name and count are paired in adapter order.
        val tiles = (0..1).map { classes.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("Class 9" to "2", "Class 10" to "1"), tiles.map { text(it, R.id.textViewClassName) to text(it, R.id.textViewClassResponseCount) })
    }

    @Test
    fun allResponsesThenOneClassAreListed() {
        val activity = open()
        // The all-responses card swaps in the list; its three rows are awaited before going back
        // to the summary.
        activity.findViewById<CardView>(R.id.layout_all_reponses).performClick()
        idleUntil { activity.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 3 }
        activity.onBackPressed()
        idleUntil { activity.findViewById<RecyclerView>(R.id.recyclerViewClasses)?.findViewHolderForAdapterPosition(1) != null }
        // Tapping the second class tile opens that class's list, titled with the class name in the
        // toolbar.
        activity.findViewById<RecyclerView>(R.id.recyclerViewClasses).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleUntil { activity.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(0) != null }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Class 10", activity.findViewById<Toolbar>(R.id.toolbarLayout).title)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The columns, in row order, are roll number, name, class, then the four answers and the
        // parent field as submitted.
        assertEquals(listOf("1", "Meera Thomas", "3", "First_and_Second_Dose", "Offline", "School_Bus", "No", "P"),
            listOf(R.id.textViewRollNo, R.id.textViewStudentName, R.id.textViewClass, R.id.textViewVaccination,
                R.id.textViewClassMode, R.id.textViewTransportation, R.id.textViewConsent, R.id.textViewParentDetails).map { text(row, it) })
    }

    @Test
    fun answersThatArriveAfterTheScreenIsLeftAreKeptForItsReturn() {
        // Starts from an empty server so the first summary settles on a total of 0 before the
        // forms are posted.
        resetServer()
        val activity = Robolectric.buildActivity(ReopeningFormResponsesActivity::class.java).setup().get()
        idleUntil { activity.findViewById<TextView>(R.id.totalResponses).text == "0" }
        submitThreeForms()
        // The list is left before its answer; the summary, that has none yet, asks again and is left too.
        activity.findViewById<CardView>(R.id.layout_all_reponses).performClick()
        changeScreenNow(activity)
        // The pager puts the list in at its first measure, and the list then asks for its answers.
        val exactly = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        // An exact 800-pixel spec in both directions gives the pager its first measure.
        activity.findViewById<View>(R.id.viewPager).measure(exactly, exactly)
        assertNotNull(activity.findViewById<RecyclerView>(R.id.recyclerView))
        activity.onBackPressed()
        changeScreenNow(activity)
        activity.findViewById<CardView>(R.id.layout_all_reponses).performClick()
        changeScreenNow(activity)
        // Re-entering the list must show all three responses.
        idleUntil { activity.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 3 }
        idleAWhile()
        activity.onBackPressed()
        changeScreenNow(activity)
        // Back on the summary, the total and the vaccination bars reflect the three forms without
        // a new wait.
        assertEquals("3", activity.findViewById<TextView>(R.id.totalResponses).text)
        assertEquals(listOf(1, 2), bars(activity.window.decorView, R.id.vaccinationChart))
    }

    @Test
    fun aClassWithoutResponsesShowsTheServersMessageAndTheNoDataLabel() {
        val activity = open()
        // Clearing the server after the summary has loaded makes the all-responses request come
        // back empty.
        resetServer()
        activity.findViewById<CardView>(R.id.layout_all_reponses).performClick()
        idleUntil { activity.findViewById<TextView>(R.id.textViewNoData)?.visibility == View.VISIBLE }
        // The server's message is shown as a toast alongside the no-data label.
        assertEquals("No responses yet", toast())
    }
}
