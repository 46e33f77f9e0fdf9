/*
 * Fetches reopening-form responses for one class and division from the server and shows them in a
 * vertical list that can be refreshed by swiping. Once the host activity exists, the ids are read
 * from the fragment arguments and a first load starts; each later swipe repeats the same load.
 * Each load shows the refresh spinner, hides the no-data text and enqueues a Retrofit call. A
 * reply with data replaces the results list and builds a new adapter around it. Any other reply
 * shows the no-data text, while a network failure shows only a toast.
 */
package com.valvirix.sactin.Forms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Api.APIInterface
import com.valvirix.sactin.R
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FormResponsesFragment : Fragment() {
    /**
     * These stay null unless the matching argument key is present, and are passed to the request
     * as they are.
     */
    private var class_id: Int? = null
    private var division_id: Int? = null
    /**
     * Replaced as a whole by each successful load; the adapter wraps whichever list is current
     * when it is set up.
     */
    private var results = ArrayList<FormResponseModel>()
    private lateinit var mAdapter: FormResponsesAdapter

    companion object {
        fun newInstance(): FormResponsesFragment = FormResponsesFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_form_responses, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Keeps this fragment instance across configuration changes, so the fields above survive a
        // rotation.
        retainInstance = true
        // The containsKey checks leave an id null instead of taking getInt's default of 0 when its
        // key is absent.
        if (arguments != null) {
            if (requireArguments().containsKey("class_id")) {
                class_id = requireArguments().getInt("class_id")
            }
            if (requireArguments().containsKey("division_id")) {
                division_id = requireArguments().getInt("division_id")
            }
        }


        // Pull to refresh reruns the same request with the stored ids.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener { getResponses() }


        getResponses()
    }

    /**
     * Called after every successful load, so each refresh swaps in a new adapter over the new list
     * instead of updating the old one.
     */
    private fun setUpRecyclerView() {

        val listItemListener: FormResponsesAdapter.OnListClickListener =
            object : FormResponsesAdapter.OnListClickListener {
                override fun onLongPress(item: FormResponseModel, pos: Int) {

                }
            }


        mAdapter = FormResponsesAdapter(results, listItemListener)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The view can be gone by the time a reply arrives, in which case nothing is attached.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = linearLayoutManager
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter

    }

    private fun getResponses() {
        // Turned on here as well so the first load, which is not started by a swipe, also shows
        // the spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        requireView().findViewById<TextView>(R.id.textViewNoData)?.visibility = View.GONE

        val apiClient = context?.let { APIClient.instance!!.getClient(it) }
        val apiInterface = apiClient!!.create(APIInterface::class.java)
        val call = apiInterface.getReopeningFormResponses(
            class_id,
            division_id
        )


        call.enqueue(object : Callback<APIInterface.Model.GetReopeningFormResult?> {
            override fun onResponse(
                call: Call<APIInterface.Model.GetReopeningFormResult?>,
                response: Response<APIInterface.Model.GetReopeningFormResult?>
            ) {
                // Cleared before any branch, so the spinner stops whether or not the reply carries
                // data.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                if (response.isSuccessful) {
                    // An HTTP success can still carry success = false in the body; then the
                    // server's message is shown and the list is left unchanged.
                    if (response.body()!!.success) {
                        results = response.body()!!.data as ArrayList<FormResponseModel>
                        setUpRecyclerView()
                    } else {
                        context?.let {
                            Toasty.error(
                                it,
                                response.body()!!.message,
                                Toasty.LENGTH_SHORT,
                                true
                            ).show()
                        }

                        view?.findViewById<TextView>(R.id.textViewNoData)?.visibility = View.VISIBLE


                    }
                } else {

                    view?.findViewById<TextView>(R.id.textViewNoData)?.visibility = View.VISIBLE
                }
            }

            override fun onFailure(
                call: Call<APIInterface.Model.GetReopeningFormResult?>,
                t: Throwable
            ) {
                // Unlike a non-success reply, a network failure leaves the no-data text hidden.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false

                context?.let {
                    Toasty.error(
                        it,
                        R.string.no_network_message,
                        Toasty.LENGTH_SHORT,
                        true
                    ).show()
                }
            }
        })
    }

    interface OnListClickListener {
        fun onListClick(item: FormResponseModel)
    }

}
