/*
 * Shows summary charts and per-class counts for reopening-form responses fetched from the server.
 * On the first activity creation it starts two independent Retrofit calls. The responses reply is
 * tallied by setDetails into four two-bar charts and a per-class count map. The class list reply
 * is wrapped by setClasses in a grid adapter that shares that same map. The calls may finish in
 * either order, so the adapter either starts with filled counts or is refreshed after the tally.
 * The inflated view and the fetched data stay on the retained instance, which keeps a later pass
 * from fetching again.
 */
package com.valvirix.sactin.Forms

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Api.APIInterface
import com.valvirix.sactin.R
import com.valvirix.sactin.Student.ClassModel
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FormResponseDetailsFragment : Fragment() {

    // Kept when the view is destroyed and given again by onCreateView, so answers that arrive
    // while another screen shows still fill it.
    var mView: View? = null
    var mAdapter: ClassResponsesAdapter? = null
    /**
     * Empty until the responses call succeeds, and onActivityCreated uses that emptiness to decide
     * whether to fetch.
     */
    var allResponses = arrayListOf<FormResponseModel>()
    var classes = arrayListOf<ClassModel>()
    /**
     * Response count per class id. This same map object is handed to the adapter, so it is updated
     * in place rather than replaced.
     */
    var classwiseCount = HashMap<Int, Int>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        if(mView == null) mView = inflater.inflate(R.layout.fragment_form_response_details, container, false)
        // Returning the already inflated view reuses charts and a list that earlier callbacks may
        // already have filled.
        return mView

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Keeps this instance and its fields across activity recreation, such as rotation, so the
        // counts and the kept view survive.
        setRetainInstance(true)

        val allResponsesCard: CardView? = requireView().findViewById(R.id.layout_all_reponses)
        allResponsesCard?.setOnClickListener {
            findNavController().navigate(R.id.action_formResponseDetailsFragment_to_formResponseHomeFragment)
        }

        // Fetches only while no responses are held. A successful reply carrying an empty list
        // leaves this true, so it is requested again on the next pass.
        if(this.allResponses.size == 0) {
            getResponses()
            fetchClasses()
        }

        val toolbar = requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbarLayout)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Tallies filled by setDetails. Each is reset at the start of that method so that a new
     * response list is counted from zero.
     */
    var transportationOwnCount = 0
    var transportationSchoolbusCount = 0
    var vaccinationOneDoseCount = 0
    var vaccinationBothDoseCount = 0
    var classModeOnlineCount = 0
    var classModeOfflineCount = 0
    var consentYesCount = 0
    var consentNoCount = 0
    /**
     * Counts each response into one of two options per question. A value matching neither option,
     * such as a class mode other than Online or Offline, adds to no bar. It then writes the total
     * and draws the four charts.
     */
    private fun setDetails(){
        transportationOwnCount = 0
        transportationSchoolbusCount = 0
        vaccinationOneDoseCount = 0
        vaccinationBothDoseCount = 0
        classModeOnlineCount = 0
        classModeOfflineCount = 0
        consentYesCount = 0
        consentNoCount = 0
        for(response in allResponses){
            if(response.class_mode_type == "Online"){
                classModeOnlineCount++
            }else if(response.class_mode_type == "Offline"){
                classModeOfflineCount++
            }

            if(response.transportation_type == "Own"){
                transportationOwnCount++
            }else if(response.transportation_type == "School_Bus"){
                transportationSchoolbusCount++
            }

            if(response.vaccination_type == "First_Dose"){
                vaccinationOneDoseCount++
            }else if(response.vaccination_type == "First_and_Second_Dose"){
                vaccinationBothDoseCount++
            }

            if(response.consent_is == "Yes"){
                consentYesCount++
            }else if(response.consent_is == "No"){
                consentNoCount++
            }

            // Increments the per-class count. The first response for a class takes it from absent
            // to 0 and then to 1, so one response gives 1.
            if(classwiseCount.containsKey(response.class_id)){
                classwiseCount[response.class_id] = classwiseCount[response.class_id]!! + 1
            }else{
                classwiseCount[response.class_id] = 0
                classwiseCount[response.class_id] = classwiseCount[response.class_id]!! + 1
            }
        }

        // The total counts every response, including those matching no chart option, so the bars
        // of one chart may sum to less than this number.
        mView!!.findViewById<TextView>(R.id.totalResponses)?.text = allResponses.size.toString()

        var chart = mView!!.findViewById<HorizontalBarChart>(R.id.vaccinationChart)
        setData(vaccinationOneDoseCount, vaccinationBothDoseCount,"1st Dose", "Both Doses", chart)

        chart = mView!!.findViewById(R.id.learningmodeChart)
        setData(classModeOnlineCount, classModeOfflineCount,"Online", "Offline", chart)

        chart = mView!!.findViewById(R.id.transportationChart)
        setData(transportationOwnCount, transportationSchoolbusCount, "Own Vehicle", "School Bus", chart)

        chart = mView!!.findViewById(R.id.consentChart)
        setData(consentYesCount, consentNoCount, "Yes", "No", chart)
    }

    /**
     * Draws exactly two bars, the first at x index 0 and the second at index 1, and the index
     * formatter turns those positions into the two labels. For counts 3 and 5, the bar at index 0
     * is labelled firstString with length 3.
     */
    private fun setData(first: Int, second: Int, firstString: String, secondString: String, chart: HorizontalBarChart) {
        chart.setDrawBarShadow(false)
        val desc = Description()
        desc.text = ""
        chart.description = desc
        chart.legend.isEnabled = false
        chart.setPinchZoom(false) // if disabled, scaling can be done on x-and y-axis separately
        chart.setDrawValueAboveBar(false)
        val xaxis = chart.xAxis
        xaxis.setDrawGridLines(false) // no grid lines
        xaxis.position = XAxis.XAxisPosition.BOTTOM
        xaxis.isEnabled = true
        xaxis.setDrawAxisLine(false) // no axis line
        val yAxisLeft = chart.axisLeft
        // Starting the value axis at zero keeps bar lengths proportional to the counts, so 0 shows
        // as an empty bar.
        yAxisLeft.axisMinimum = 0f // this replaces setStartAtZero(true)
        yAxisLeft.isEnabled = false //no left axis line
        xaxis.labelCount = 2
        xaxis.valueFormatter = IndexAxisValueFormatter(arrayOf(firstString, secondString))
        chart.xAxis.granularity = 1f // minimum axis-step (interval) is 1
        chart.xAxis.isGranularityEnabled = true // minimum axis-step (interval) is 1
        val axisRight = chart.axisRight
        axisRight.setDrawAxisLine(true)
        axisRight.setDrawGridLines(false) // no grid lines
        axisRight.isEnabled = false
        val entries: MutableList<BarEntry> = java.util.ArrayList()
        entries.add(BarEntry(0f, first.toFloat()))
        entries.add(BarEntry(1f, second.toFloat()))
        val set = BarDataSet(entries, "Bar Data Set")
        // Colours are applied by bar index, so the bar at index 0 is green and the bar at index 1
        // is blue.
        set.setColors(ContextCompat.getColor(chart.context, R.color.green), ContextCompat.getColor(chart.context, R.color.blue), ContextCompat.getColor(chart.context, R.color.violet))
        set.valueTextSize = 14f
        chart.setDrawBarShadow(true)
        set.barShadowColor = Color.argb(40, 150, 150, 150)
        val barData = BarData(set)
        barData.barWidth = 0.9f // set custom bar width
        chart.data = barData
        chart.invalidate()
        chart.animateY(1000)
    }

    /**
     * Builds the grid adapter over the class list and the shared count map. Tapping a class opens
     * the response list screen with that class's id and name, while the all-responses card opens
     * the same screen with no arguments.
     */
    private fun setClasses(){

        mAdapter = ClassResponsesAdapter(classes, classwiseCount, object : ClassResponsesAdapter.OnListClickListener{
            override fun onListClick(item: ClassModel) {
                val bundle = bundleOf()
                bundle.putInt("class_id", item.class_id)
                bundle.putString("title", item.class_name)
                findNavController().navigate(R.id.action_formResponseDetailsFragment_to_formResponseHomeFragment, bundle)

            }
        })


        // Class cards are laid out in two columns.
        var layoutManager = GridLayoutManager(context, 2)

        val mRecyclerView = mView!!.findViewById<RecyclerView>(R.id.recyclerViewClasses)
        mRecyclerView?.layoutManager = layoutManager
        mRecyclerView?.adapter = mAdapter
    }

    private fun fetchClasses() {
        // Throws when the fragment has no context, because the API client needs one.
        val context = context ?: throw NullPointerException()
        val retrofit = APIClient.getClient(context)
        val apiInterface = retrofit.create(APIInterface::class.java)
        val callGetClasses = apiInterface.getClasses()

        callGetClasses.enqueue(object : Callback<APIInterface.Model.ClassListResult> {

            override fun onResponse(call: Call<APIInterface.Model.ClassListResult>, response: Response<APIInterface.Model.ClassListResult>) {
                if (response.isSuccessful) {
                    // Refills the list in place, so the list object stays the one any existing
                    // adapter already holds.
                    classes.clear()
                    classes.addAll(response.body()!!.data)
                    setClasses()
                }
            }

            override fun onFailure(call: Call<APIInterface.Model.ClassListResult>, t: Throwable) {
                call.cancel()
                this@FormResponseDetailsFragment.context?.let { Toasty.error(it, R.string.no_network_message, Toast.LENGTH_SHORT, true).show() }
            }
        })
    }

    private fun getResponses() {

        // The spinner stays visible until either callback hides it.
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE

        val context = context ?: throw NullPointerException()

        val retrofit = APIClient.getInstance()!!.getClient(context)
        val apiInterface = retrofit.create(APIInterface::class.java)
        val callGetResponses = apiInterface.getReopeningFormResponses()

        callGetResponses.enqueue(object : Callback<APIInterface.Model.GetReopeningFormResult> {

            override fun onResponse(call: Call<APIInterface.Model.GetReopeningFormResult>, response: Response<APIInterface.Model.GetReopeningFormResult>) {
                // The spinner is hidden before success is checked, so an error status also ends
                // the loading state.
                mView!!.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                if (response.isSuccessful) {
                    allResponses = response.body()!!.data
                    setDetails()
                    // Refreshes the class counts when the class list arrived first. If it has not
                    // arrived yet, mAdapter is null, and setClasses later builds the adapter from
                    // the already filled map.
                    mAdapter?.notifyDataSetChanged()
                }
            }

            override fun onFailure(call: Call<APIInterface.Model.GetReopeningFormResult>, t: Throwable) {
                mView!!.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                this@FormResponseDetailsFragment.context?.let { Toasty.error(it, R.string.no_network_message, Toast.LENGTH_SHORT, true).show() }
            }
        })
    }

    companion object {
        /**
         * Creates the fragment with no arguments, because everything it shows is fetched after it
         * is attached.
         */
        fun newInstance() = FormResponseDetailsFragment()
    }
}
