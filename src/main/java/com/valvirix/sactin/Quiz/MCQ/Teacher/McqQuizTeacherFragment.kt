/*
 * Shows a teacher's multiple-choice quizzes as a paged list that is fetched from the server and
 * grows as the user scrolls. onCreateView binds the views, and onActivityCreated wires the
 * toolbar, pull-to-refresh and the create button, builds the list and loads page 1. Each load goes
 * through getMcqListTeacher, which shares current_page, isLoading and isLastPage with the scroll
 * listener. Refresh, a successful delete and view setup all clear the adapter, reset those three
 * fields and call getMcqListTeacher, in that order.
 */
package com.valvirix.sactin.Quiz.MCQ.Teacher

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Api.APIInterface
import com.valvirix.sactin.Common.PaginationScrollListener
import com.valvirix.sactin.Quiz.QuizListTeacherAdapter
import com.valvirix.sactin.Quiz.QuizModel
import com.valvirix.sactin.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import es.dmoral.toasty.Toasty

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class McqQuizTeacherFragment : Fragment() {

    /**
     * Holds only the most recently received page, because onResponse replaces it; the adapter
     * keeps the full list.
     */
    var quizList = ArrayList<QuizModel>()

    var current_page = 1
    /**
     * Taken from each response and compared with the page's item count to decide whether more
     * pages may follow.
     */
    var page_count = 0
    var last_page = 0
    var isLoading = false
    var isLastPage = false
    /**
     * Stays null until setUpRecyclerView runs, which is why it is used with ?. everywhere.
     */
    var mAdapter: QuizListTeacherAdapter? = null
    lateinit var recyclerViewTeacher: RecyclerView
    lateinit var textViewNoData: TextView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    var fabCreateQuiz: ExtendedFloatingActionButton? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Only inflates and binds views; listeners and the first load wait for onActivityCreated,
     * where the lateinit views are already set.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_mcq_quiz_list_teacher, container, false)


        fabCreateQuiz = view.findViewById(R.id.fabCreateQuiz)
        recyclerViewTeacher = view.findViewById(R.id.recyclerViewTeacher)
        textViewNoData = view.findViewById(R.id.textViewNoData)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)

        return view
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbarLayout)
            ?.setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        activity?.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbarLayout)?.title = "Quiz"
        // A pull-to-refresh drops the loaded rows and starts again from page 1.
        swipeRefreshLayout.setOnRefreshListener {

            mAdapter?.clearData()
            isLastPage = false
            isLoading = false
            current_page = 1
            getMcqListTeacher()
        }
        // Paging state is reset before the first load so a recreated view starts again from page
        // 1. This reload also serves a reload asked for by setShouldReload.
        shouldReload = false
        // On the first creation mAdapter is still null, so this only clears an adapter left from
        // an earlier view, before setUpRecyclerView replaces it.
        mAdapter?.clearData()
        isLastPage = false
        isLoading = false
        current_page = 1
        setUpRecyclerView()
        getMcqListTeacher()

        fabCreateQuiz?.setOnClickListener {
            findNavController().navigate(R.id.action_mcqQuizTeacherFragment_to_mcqCreateQuizFragment)
        }
    }

    private fun getMcqListTeacher() {
        // This stays true until onResponse or onFailure, so the scroll listener does not start a
        // second request for the same page while one is in flight.
        isLoading = true

        if (current_page == 1)
            // The spinner is shown only for page 1; later pages rely on the adapter's loading row
            // instead.
            swipeRefreshLayout.isRefreshing = true
        textViewNoData.visibility = View.GONE


        // context!! means this must only run while the fragment is attached.
        val retrofit: Retrofit = APIClient.getInstance()!!.getClient(context!!)!!

        val apiInterface = retrofit.create(APIInterface::class.java)

        val call = apiInterface.getQuizListTeacher(current_page)



        call.enqueue(object : Callback<APIInterface.Model.GetQuizListTeacher> {
            override fun onFailure(
                call: Call<APIInterface.Model.GetQuizListTeacher>,
                t: Throwable
            ) {
                swipeRefreshLayout?.isRefreshing = false
                // The page that failed is asked for again on the next scroll.
                isLoading = false
                // Example: a failure while fetching page 3 sets current_page back to 2, so the
                // next loadMoreItems increments it to 3 again.
                if (current_page > 1) current_page--
                context?.let {
                    Toasty.error(it, R.string.no_network_message, Toast.LENGTH_SHORT, true)
                        .show()
                }

            }

            override fun onResponse(
                call: Call<APIInterface.Model.GetQuizListTeacher>,
                response: Response<APIInterface.Model.GetQuizListTeacher>
            ) {
                // Matches the page-1-only spinner start, so a later page does not hide a refresh
                // that is still showing.
                if (current_page == 1)
                    swipeRefreshLayout?.isRefreshing = false
                isLoading = false

                if (response.isSuccessful) {


                    // A successful HTTP response whose body has success set to false adds nothing
                    // and shows no message.
                    if (response.body()!!.success) {
                        quizList = response.body()!!.data.data
                        page_count = response.body()!!.data.page_count
                        // current_page is overwritten by the server's value, so the next increment
                        // counts from what the server reports.
                        current_page = response.body()!!.data.current_page
                        last_page = response.body()!!.data.last_page
                        // Example: current_page 2, last_page 5, 10 items, page_count 10 keeps the
                        // loading row. With 7 items, or with current_page equal to last_page,
                        // paging stops.
                        if (current_page != last_page && quizList.size >= page_count) {
                            mAdapter?.setHasLoading(true)

                        } else {
                            isLastPage = true
                            mAdapter?.setHasLoading(false)

                        }
                        mAdapter?.addData(quizList)

                        if (mAdapter?.count == 0) {
                            isLastPage
                        }
                    }
                } else {

                    // Only a non-successful HTTP status shows the empty-list text; it was hidden
                    // when the request started.
                    textViewNoData.visibility = View.VISIBLE

                }

            }
        })


    }

    /**
     * Creates a new empty adapter on each call and attaches the pagination listener to the same
     * layout manager.
     */
    fun setUpRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerViewTeacher.layoutManager = linearLayoutManager




        val listener = object : QuizListTeacherAdapter.OnListClickListener {
            // Passes the tapped quiz as a serialized argument under the key "Quiz" to the question
            // view.
            override fun onListClick(item: QuizModel) {

                val bundle = Bundle()
                bundle.putSerializable("Quiz", item)
                findNavController().navigate(
                    R.id.action_quizListTeacherFragment_to_quizQuestionViewFragment,
                    bundle
                )
            }

            // A long press asks for confirmation first, and only "Yes" calls deleteQuiz; "No" just
            // dismisses the dialog.
            override fun onListLongPress(item: QuizModel, pos: Int) {
                val builder: AlertDialog.Builder? =
                    activity?.let { AlertDialog.Builder(it) }

                builder!!.setMessage("Are you sure you want to delete?")
                    .setTitle("Delete !")

                builder.setPositiveButton("Yes") { dialog, id ->
                    deleteQuiz(item)
                }

                builder.setNegativeButton("No") { dialog, id ->
                }

                val dialog: AlertDialog? = builder.create()

                dialog!!.show()


            }
        }


        mAdapter = QuizListTeacherAdapter(ArrayList(), listener)
        recyclerViewTeacher.adapter = mAdapter

        recyclerViewTeacher.addOnScrollListener(object :
            PaginationScrollListener(linearLayoutManager) {
            // isLoading is set before current_page is incremented, so the listener sees a load in
            // progress before the request starts.
            override fun loadMoreItems() {
                isLoading = true



                current_page++
                getMcqListTeacher()


            }

            // These overrides let the listener read the fragment's paging flags.
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

        })

    }

    /**
     * After a successful delete, the whole list is reloaded from page 1 instead of removing one
     * row.
     */
    private fun deleteQuiz(item: QuizModel) {
        APIClient.getInstance()!!.getClient(requireContext()).create(APIInterface::class.java).deleteQuiz(item.id)
            .enqueue(object : Callback<APIInterface.Model.DeleteResult> {
                override fun onResponse(call: Call<APIInterface.Model.DeleteResult>, response: Response<APIInterface.Model.DeleteResult>) {
                    // If the fragment is no longer attached when the reply arrives, the reply is
                    // ignored.
                    val context = context ?: return
                    if (response.isSuccessful) {
                        Toasty.success(context, response.body()!!.message, Toast.LENGTH_SHORT, true).show()
                        mAdapter?.clearData()
                        isLastPage = false
                        isLoading = false
                        current_page = 1
                        getMcqListTeacher()
                    } else {
                        Toasty.error(context, "Failed to delete quiz", Toast.LENGTH_SHORT, true).show()
                    }
                }

                override fun onFailure(call: Call<APIInterface.Model.DeleteResult>, t: Throwable) {
                    context?.let { Toasty.error(it, R.string.no_network_message, Toast.LENGTH_SHORT, true).show() }
                }
            })
    }

    companion object {
        /**
         * Kept in the companion object, so one value is shared by all instances and can be set
         * before this fragment is created.
         */
        private var shouldReload = false

        /** Asks for the quiz list to be loaded again from page 1 when it is next shown. */
        fun setShouldReload(reload: Boolean) {
            shouldReload = reload
        }
    }
}
