/*
 * Binds a list of McqQuizStudentModel entries to RecyclerView rows, one row per entry, writing the
 * title, subject and both status strings into four TextViews. A tap on a row passes that row's
 * model to the OnListClickListener given at construction, so the caller decides what a tap does.
 * The adapter keeps the caller's ArrayList itself, so later changes to it only show once the
 * caller notifies the adapter.
 */
package com.valvirix.sactin.Quiz.MCQ.Student

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvirix.sactin.Quiz.MCQ.McqQuizStudentModel
import com.valvirix.sactin.R

class McqQuizStudentAdapter(private val mData: ArrayList<McqQuizStudentModel>,
                            private val listener: OnListClickListener):
    RecyclerView.Adapter<McqQuizStudentAdapter.ViewHolder>() {
    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself, while passing
        // parent still lets the layout params resolve against it.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_mcq_quiz_student, parent, false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.textViewQuizTitle.text = item.title
        holder.textViewSubject.text = item.subject
        holder.textViewQuizStatus.text= item.quiz_status
        holder.textViewExamStatus.text= item.exam_status


        // The listener is set again on every bind so that a recycled row reports the model at its
        // current position, not the one it showed before.
        holder.itemView.setOnClickListener{
            listener.onlistclicked(item)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Looks up the four TextViews once per inflated row, so binding only has to set text.
     */
    inner class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val textViewQuizTitle = mView.findViewById<TextView>(R.id.textViewQuizTitle)
        val textViewSubject = mView.findViewById<TextView>(R.id.textViewSubject)
        val textViewQuizStatus = mView.findViewById<TextView>(R.id.textViewQuizStatus)
        val textViewExamStatus = mView.findViewById<TextView>(R.id.textViewExamStatus)
        val context: Context = itemView.context
    }
    /**
     * The owner implements this to react to a row tap, and it receives the bound model itself.
     */
    interface OnListClickListener{
        fun onlistclicked(item: McqQuizStudentModel)
    }

}
