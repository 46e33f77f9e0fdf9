package com.valvirix.sactin.Homework.Teacher

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Api.APIInterface
import com.valvirix.sactin.R
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The teacher's reply to one answer (extra "homework"); returns RESULT_OK once the server has it. */
class HomeWorkTeacherReplyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homework_teacher_reply)
        val answer = intent.getSerializableExtra("homework") as HomeWorkAnswerModel
        findViewById<TextView>(R.id.textViewStudentName).text = answer.student_name
        findViewById<TextView>(R.id.textViewAnswer).text = answer.homework_answer
        findViewById<ImageView>(R.id.imageViewBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.buttonSubmit).setOnClickListener { sendReply(answer) }
    }

    private fun sendReply(answer: HomeWorkAnswerModel) {
        val editTextReply = findViewById<EditText>(R.id.editTextReply)
        val reply = editTextReply.text.toString().trim()
        if (reply.isEmpty()) {
            editTextReply.error = "Please Enter Reply"
            editTextReply.requestFocus()
            return
        }
        findViewById<Button>(R.id.buttonSubmit).isEnabled = false
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        APIClient.getClient(this).create(APIInterface::class.java).replyHomeworkAnswer(answer.id, reply)
            .enqueue(object : Callback<APIInterface.Model.ReplyResult> {
                override fun onResponse(call: Call<APIInterface.Model.ReplyResult>, response: Response<APIInterface.Model.ReplyResult>) {
                    findViewById<Button>(R.id.buttonSubmit).isEnabled = true
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    if (response.isSuccessful) {
                        Toasty.success(this@HomeWorkTeacherReplyActivity, response.body()!!.message, Toast.LENGTH_SHORT, true).show()
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        Toasty.warning(this@HomeWorkTeacherReplyActivity, "Some thing went wrong", Toast.LENGTH_SHORT, true).show()
                    }
                }

                override fun onFailure(call: Call<APIInterface.Model.ReplyResult>, t: Throwable) {
                    findViewById<Button>(R.id.buttonSubmit).isEnabled = true
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    Toasty.error(this@HomeWorkTeacherReplyActivity, R.string.no_network_message, Toast.LENGTH_SHORT, true).show()
                }
            })
    }
}
