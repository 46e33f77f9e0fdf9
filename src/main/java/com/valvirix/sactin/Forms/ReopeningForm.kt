/*
 * Shows a reopening form filled in from a student passed in the launching intent and, after the
 * user confirms in a dialog, checks the answers and sends them to the server. onCreate must find
 * the "student" extra first, because every later step reads mStudent; without it the screen closes
 * at once. submitForm reads the parent text, requires one choice in each of four radio groups,
 * maps each choice to a fixed string and enqueues a Retrofit call. While the call is in flight the
 * submit button is disabled and a progress bar shows; a successful reply shows the server's
 * message and closes the screen, and any other outcome re-enables the button for another try.
 */
package com.valvirix.sactin.Forms

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Api.APIInterface
import com.valvirix.sactin.Common.CircleImageView
import com.valvirix.sactin.R
import com.valvirix.sactin.Student.StudentModel
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReopeningForm : AppCompatActivity() {
    /**
     * Set in onCreate before any view is filled; being lateinit, reading it before then throws.
     */
    lateinit var mStudent: StudentModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reopening_form)

        if (intent.hasExtra("student")) {
            mStudent = intent.getSerializableExtra("student") as StudentModel
        } else {
            // The return stops the rest of onCreate, which would otherwise read the unset
            // mStudent.
            finish()
            return
        }

        // The parent field starts as the guardian name and mobile joined by a comma and a space,
        // and the user may edit it before submitting.
        findViewById<EditText>(R.id.editTextParentName).setText("${mStudent.guardian_name}, ${mStudent.guardian_mobile}")
        findViewById<TextView>(R.id.textViewStudentName).text = mStudent.student_name
        // The stored photo path is appended to the API base URL, with the empty profile image
        // shown while it loads.
        Glide.with(this).load("${APIClient.BASE_URL}${mStudent.photo}")
            .apply(RequestOptions().placeholder(R.drawable.empty_profile))
            .into(findViewById<CircleImageView>(R.id.imageViewProfile)!!)
        findViewById<ImageView>(R.id.imageViewClose).setOnClickListener { finish() }


        // Submitting first asks for confirmation; only the positive button calls submitForm, and
        // cancel just closes the dialog.
        findViewById<AppCompatButton>(R.id.buttonSubmit).setOnClickListener {

            val builder = android.app.AlertDialog.Builder(this)
            builder.setMessage("Are to Submit ? ")
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    submitForm()
                }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                }
                .show()


        }



    }

    fun submitForm() {
        val parentName = findViewById<EditText>(R.id.editTextParentName).text.toString().trim()

        // Class and division names are joined with no separator, so "5" and "A" become "5A".
        val studentClass = mStudent.class_name + mStudent.division_name

        // Remarks are never checked, so an empty string is sent when nothing is typed.
        val remarks = findViewById<EditText>(R.id.editTextRemarks).text.toString().trim()
        // The checks run in order and stop at the first problem, so only one warning shows at a
        // time.
        if (parentName.isEmpty()) {
            findViewById<EditText>(R.id.editTextParentName).error = "Please Enter Parent Name"
            findViewById<EditText>(R.id.editTextParentName).requestFocus()
            return
        }

        if (findViewById<RadioGroup>(R.id.radioGroupVaccinationStatus).checkedRadioButtonId == View.NO_ID) {
            Toasty.warning(this, "Please Select An Option", Toast.LENGTH_SHORT, true).show()
            return
        }

        // Only rb_first maps to First_Dose; any other checked button in the group gives
        // First_and_Second_Dose.
        val vaccinationStatus =
            if (findViewById<RadioGroup>(R.id.radioGroupVaccinationStatus).checkedRadioButtonId == R.id.rb_first) "First_Dose" else "First_and_Second_Dose"

        if (findViewById<RadioGroup>(R.id.radioGroupLearningMode).checkedRadioButtonId == View.NO_ID) {
            Toasty.warning(this, "Please Select An Option", Toast.LENGTH_SHORT, true).show()
            return
        }
        // Same two-way mapping: rb_online gives Online, anything else Offline.
        val learningMode =
            if (findViewById<RadioGroup>(R.id.radioGroupLearningMode).checkedRadioButtonId == R.id.rb_online) "Online" else "Offline"


        if (findViewById<RadioGroup>(R.id.radioGroupTransportation).checkedRadioButtonId == View.NO_ID) {
            Toasty.warning(this, "Please Select An Option", Toast.LENGTH_SHORT, true).show()
            return
        }
        // rb_own gives Own, any other checked button School_Bus.
        val transportation =
            if (findViewById<RadioGroup>(R.id.radioGroupTransportation).checkedRadioButtonId == R.id.rb_own) "Own" else "School_Bus"


        if (findViewById<RadioGroup>(R.id.radioGroupConsent).checkedRadioButtonId == View.NO_ID) {
            Toasty.warning(this, "Please Select An Option", Toast.LENGTH_SHORT, true).show()
            return
        }
        // rb_yes gives Yes, any other checked button No.
        val consent =
            if (findViewById<RadioGroup>(R.id.radioGroupConsent).checkedRadioButtonId == R.id.rb_yes) "Yes" else "No"


        // Disabling the button blocks a second submission while this one is pending; both
        // callbacks turn it back on.
        findViewById<AppCompatButton>(R.id.buttonSubmit).isEnabled = false
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        val apiClient = APIClient.getClient(this)
        val apiInterface = apiClient!!.create(APIInterface::class.java)
        val userCall = apiInterface.submitReopeningForm(
            mStudent.id,
            studentClass,
            parentName,
            vaccinationStatus,
            learningMode,
            transportation,
            consent,
            remarks
        )

        userCall.enqueue(object : Callback<APIInterface.Model.SubmitReopeningFormResult?> {
            override fun onResponse(
                call: Call<APIInterface.Model.SubmitReopeningFormResult?>,
                response: Response<APIInterface.Model.SubmitReopeningFormResult?>
            ) {
                findViewById<AppCompatButton>(R.id.buttonSubmit).isEnabled = true
                findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                // Only the HTTP status decides this branch; on success the form closes, so the
                // button re-enabled above no longer matters.
                if (response.isSuccessful) {
                    Toasty.success(
                        this@ReopeningForm,
                        response.body()!!.message,
                        Toasty.LENGTH_SHORT,
                        true
                    ).show()
                    finish()
                } else {
                    Toasty.warning(this@ReopeningForm, "Some thing went wrong",
                        Toast.LENGTH_SHORT, true).show()
                }
            }

            override fun onFailure(
                call: Call<APIInterface.Model.SubmitReopeningFormResult?>,
                t: Throwable
            ) {
                findViewById<AppCompatButton>(R.id.buttonSubmit).isEnabled = true
                findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                call.cancel()
                Toasty.error(
                    this@ReopeningForm,
                    R.string.no_network_message,
                    Toasty.LENGTH_SHORT,
                    true
                ).show()
            }
        })

    }
}
