/*
 * A teacher's screen for creating a multiple-choice online exam from a title, a time value, a
 * date, an exam clock time and one of the teacher's subjects. onCreateView binds the date,
 * exam-time and create-button views; onActivityCreated wires the pickers, toolbar and button, then
 * starts the subject fetch. When subjects arrive they are sorted and shown in a spinner whose row
 * 0 is a placeholder, so createMcqTitle maps row n to subjectList[n - 1]. createMcqTitle validates
 * the inputs, posts the exam to the server and, on success, opens the question screen with a
 * QuizModel. The create button is disabled while that request is pending.
 */
package com.valvirix.sactin.Quiz.MCQ.Teacher

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Api.APIInterface
import com.valvirix.sactin.Api.APIInterface.Model.CreateMcqTeacher
import com.valvirix.sactin.Api.APIInterface.Model.TeacherSubjectResult
import com.valvirix.sactin.Common.SMSUtils
import com.valvirix.sactin.Homework.SubjectModel
import com.valvirix.sactin.Quiz.QuizModel
import com.valvirix.sactin.R

import es.dmoral.toasty.Toasty

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.collections.sortWith

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class McqCreateQuizFragment : Fragment() {
    lateinit var buttonCreateMcq: Button
    lateinit var editTextDate:EditText

    /**
     * The date chosen in the picker, set by quizDateListener; myMonth is stored 1-based.
     */
    var myYear = 0
    var myMonth = 0
    var myDay = 0
    /**
     * Today's date, re-read on each tap of the date field so the picker opens on the current day,
     * not the last pick.
     */
    var day = 0
    var month = 0
    var year = 0

    lateinit var editTextExamTime: EditText
    /**
     * Replaced by the server list in getTeacherSubjects; after sorting, its order must match
     * spinner rows 1..n.
     */
    var subjectList = ArrayList<SubjectModel>()

    companion object {

        fun newInstance() = McqCreateQuizFragment()



    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mcq_create_quiz, container, false)
        editTextDate = view.findViewById(R.id.editTextDate)
        editTextExamTime = view.findViewById(R.id.editTextExamTime)
        buttonCreateMcq = view.findViewById(R.id.buttonCreateMcq)
        return view

    }

    /**
     * getTeacherSubjects runs last, after all listeners are attached, because its callback builds
     * the spinner in the already inflated view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        editTextDate.setOnClickListener(object : View.OnClickListener{

            override fun onClick(p0: View?) {
                val calendar = Calendar.getInstance()
                day = calendar.get(Calendar.DAY_OF_MONTH)
                month = calendar.get(Calendar.MONTH)
                year = calendar.get(Calendar.YEAR)
                val datePickerDialog =
                    context?.let {
                        DatePickerDialog(
                            it,
                            quizDateListener,
                            year,
                            month,
                            day
                        )
                    }
                datePickerDialog?.show()
            }
        })

        // This calendar is shared by the time listener and the time picker: each pick writes hour
        // and minute into it, so the next picker opens at the last chosen time.
        val calendar = Calendar.getInstance()
        val currentYear = calendar[Calendar.YEAR]
        val currentMonth = calendar[Calendar.MONTH]
        val currentDay = calendar[Calendar.DAY_OF_MONTH]
        val timeStartListener = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            calendar[Calendar.HOUR_OF_DAY] = hourOfDay
            calendar[Calendar.MINUTE] = minute
            // Formats the pick as 12-hour text, e.g. hour 14, minute 5 becomes "02:05 PM";
            // createMcqTitle parses it back with the same pattern, and the English locale keeps
            // the AM/PM markers in the form that pattern reads.
            val sdf = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
            editTextExamTime.setText(sdf.format(calendar.time))
        }

        editTextExamTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val timePickerDialog =
                    context?.let {
                        // The final false shows the picker in 12-hour mode, matching the field's
                        // format.
                        TimePickerDialog(
                            it,
                            timeStartListener,
                            calendar[Calendar.HOUR_OF_DAY],
                            calendar[Calendar.MINUTE],
                            false
                        )
                    }
                timePickerDialog?.show()

            }
        })

        // back button  pressed
        activity?.findViewById<Toolbar>(R.id.toolbarLayout)?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }


        val toolbar = activity?.findViewById<Toolbar>(R.id.toolbarLayout)
        // The toolbar belongs to the host activity, so its title and navigation handler are set
        // from here.
        toolbar?.title = "Create"

        buttonCreateMcq.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                createMcqTitle()
            }
        })
        getTeacherSubjects()
    }

    /**
     * DatePickerDialog gives a 0-based month, hence the + 1: month index 2 with day 7 is shown as
     * "7-3-" followed by the year, with no zero padding.
     */
    var quizDateListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        myYear = year
        myMonth = monthOfYear + 1
        myDay = dayOfMonth
        editTextDate.setText("$myDay-$myMonth-$myYear")
        // Clears any "Please Enter Date" error left by a failed validation.
        editTextDate.error = null
    }

    private fun getTeacherSubjects() {
        // Builds the Retrofit client from the APIClient singleton using this fragment's context.
        val retrofit: Retrofit = context?.let { APIClient.getInstance()!!.getClient(it) }!!
        val apiInterface = retrofit.create(APIInterface::class.java)
        val call: Call<TeacherSubjectResult> = apiInterface.getTeacherSubjectList()
        call.enqueue(object : Callback<TeacherSubjectResult> {
            override fun onResponse(
                call: Call<TeacherSubjectResult>,
                response: Response<TeacherSubjectResult>
            ) {
                // Only successful responses fill the list; other responses leave the spinner
                // unbuilt.
                if (response.isSuccessful) {
                    subjectList = response.body()!!.data
                    // The spinner is built only while the fragment still has a context.
                    context?.let { setupDivisionwiseSpinner(it)
                    }
                }
            }

            override fun onFailure(call: Call<TeacherSubjectResult>, t: Throwable) {
                context?.let { Toasty.error(it, R.string.no_network_message,Toast.LENGTH_SHORT,true).show()
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun setupDivisionwiseSpinner(mcontext:Context) {
        // Sorts by class_id, then division_id, so subjects of the same class and division sit
        // together in the spinner.
        subjectList.sortWith(compareBy<SubjectModel>({ it.class_id }, { it.division_id }))
        // One extra slot holds the placeholder at index 0, shifting every subject down by one row.
        val array = arrayOfNulls<String>(subjectList.size + 1)
        array[0] = "Select Subject"
        for (i in subjectList.indices) {
            // Row label, e.g. subject_name "Maths", class_name "8", division_name "B" gives "Maths
            // (8 B)".
            array[i + 1] = subjectList[i].subject_name + " (" + subjectList[i].class_name + " " + subjectList[i].division_name + ")"
        }
        val spinnerArrayAdapter =
            ArrayAdapter(mcontext, android.R.layout.simple_spinner_item, array)
        // The closed spinner uses the platform item layout, while the open list uses the app's own
        // row layout.
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item)
        requireView().findViewById<androidx.appcompat.widget.AppCompatSpinner>(R.id.appCompatSpinnerSubject).adapter =
            spinnerArrayAdapter
        // The selection is read straight from the spinner in createMcqTitle, so these callbacks do
        // nothing.
        requireView().findViewById<androidx.appcompat.widget.AppCompatSpinner>(R.id.appCompatSpinnerSubject).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    fun createMcqTitle() {
        // Position 0 is the placeholder, meaning no subject has been chosen yet; -1 means the
        // subject list has not arrived.
        if(requireView().findViewById<androidx.appcompat.widget.AppCompatSpinner>(R.id.appCompatSpinnerSubject).selectedItemPosition <=0) {
            Toast.makeText(context,"Please Choose a Subject !", Toast.LENGTH_SHORT).show()
            // Each validation exit re-enables the button so the user can retry after correcting
            // the field.
            buttonCreateMcq.isEnabled = true
            return
        }
        // Title and time are read from the view on each call, since they have no bound fields.
        val title = requireView().findViewById<EditText>(R.id.editTextTitle).text.toString().trim()
        val time = requireView().findViewById<EditText>(R.id.editTextTime).text.toString().trim()
        val date = editTextDate.text.toString().trim()

        // Checks run in a fixed order (subject, title, time, date, exam time); the first empty
        // field gets the error and focus, and the method stops there.
        if (title.isEmpty()) {
            requireView().findViewById<EditText>(R.id.editTextTitle).error = "Please Enter A Exam Title"
            requireView().findViewById<EditText>(R.id.editTextTitle).requestFocus()
            buttonCreateMcq.isEnabled = true
            return
        }

        if (time.isEmpty()) {
            requireView().findViewById<EditText>(R.id.editTextTime).error = "Please Enter Time"
            requireView().findViewById<EditText>(R.id.editTextTime).requestFocus()
            buttonCreateMcq.isEnabled = true
            return
        }

        if (date.isEmpty()) {
            editTextDate.error = "Please Enter Date"
            editTextDate.requestFocus()
            buttonCreateMcq.isEnabled = true
            return
        }


            val extime =editTextExamTime.text.toString().trim()
            if (extime.isEmpty()) {
                editTextExamTime.error = "Please Enter Exam Time"
                editTextExamTime.requestFocus()
                buttonCreateMcq.isEnabled = true
                return
            }
            // Turns the picker text into a 24-hour server value, e.g. "02:05 PM" into "14:05:00".
            val examTime= SMSUtils.changeDateFormat("hh:mm a","HH:mm:ss",extime)


            val subjectPosition=requireView().findViewById<AppCompatSpinner>(R.id.appCompatSpinnerSubject).selectedItemPosition

            // Spinner row 0 is the "Select Subject" placeholder, so row n maps to subjectList[n -
            // 1]; the check at the top of this method rules out row 0 and below.
            val subject = subjectList[subjectPosition - 1]
            // Disabling before the request blocks repeat taps from creating duplicate exams; both
            // callbacks turn it back on.
            buttonCreateMcq.isEnabled = false
            val retrofit: Retrofit = APIClient.getInstance()!!.getClient(this@McqCreateQuizFragment.requireContext())
            val apiInterface = retrofit.create(APIInterface::class.java)

            // Sends the subject's own id with its division, class and batch ids, the date in
            // day-month-year text, the time field parsed as an Int and the 24-hour exam time.
            val call: Call<CreateMcqTeacher> = apiInterface.createMcqTitle(title, subject.id, subject.division_id, subject.class_id, subject.batch_id, date,time.toInt(),examTime)
            call.enqueue(object : Callback<CreateMcqTeacher> {
                override fun onResponse(call: Call<CreateMcqTeacher>, response: Response<CreateMcqTeacher>) {

                    // Re-enabled before checking the result, so every server response frees the
                    // button.
                    buttonCreateMcq.isEnabled = true
                    if (response.isSuccessful) {
                        context?.let { Toasty.success(it,"Created Successfully !",Toast.LENGTH_SHORT,true).show()
                        }

                        // Combines the server-assigned id with the local inputs and the chosen
                        // subject; "0", "0", 0, 0 and "" are fixed initial values for the new
                        // exam.
                        val quizModel = QuizModel(response.body()!!.id, title, subject.subject_name,
                            subject.teacher_name, subject.class_name, subject.division_name, "0", "0", 0,
                            0, subject.division_id, subject.id, subject.batch_id,"",time.toInt())
                        val bundle = Bundle()
                        bundle.putSerializable("Quiz", quizModel)
                        // The destination reads the model from the bundle under the key "Quiz". A
                        // user who has left the screen is not taken there.
                        if (isAdded) findNavController().navigate(R.id.action_mcqCreateQuizFragment_to_mcqQuestionViewFragment, bundle)
                    } else if (response.code() == 500) {
                        // HTTP 500 gets a server-error message; every other non-success code gets
                        // the generic failure message.
                        context?.let { Toasty.error(it,"Server Error! Please Try again Later",Toast.LENGTH_SHORT,true).show()
                        }

                    } else {
                        context?.let { Toasty.error(it,"Failed to Create Online Exam",Toast.LENGTH_LONG,true).show()
                        }
                    }

                }

                override fun onFailure(call: Call<CreateMcqTeacher>, t: Throwable) {
                    // Called on network or conversion failure, when no HTTP response was received;
                    // the button is re-enabled so the user can try again.
                    context?.let { Toasty.error(it,R.string.no_network_message,Toast.LENGTH_SHORT,true).show()
                    }
                    buttonCreateMcq.isEnabled = true

                }
            })
        }
    }
