package com.valvirix.sactin.Quiz

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvirix.sactin.R

/** The teacher's quizzes, page after page, with a loading row at the end while more pages remain. */
class QuizListTeacherAdapter(
    private val mValues: ArrayList<QuizModel>,
    private val listener: OnListClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var hasLoading = false

    val count: Int
        get() = mValues.size

    fun addData(list: List<QuizModel>) {
        mValues.addAll(list)
        notifyDataSetChanged()
    }

    fun clearData() {
        mValues.clear()
        notifyDataSetChanged()
    }

    fun setHasLoading(hasLoading: Boolean) {
        this.hasLoading = hasLoading
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = if (position < mValues.size) TYPE_ITEM else TYPE_LOADING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_LOADING) object : RecyclerView.ViewHolder(ProgressBar(parent.context)) {}
        else ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_mcq_quiz_student, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ViewHolder) return
        val item = mValues[position]
        holder.textViewQuizTitle.text = item.title
        holder.textViewSubject.text = "${item.subject_name} (${item.class_name} ${item.division_name})"
        holder.textViewQuizStatus.text = "${item.date}  ${item.time} min"
        holder.itemView.setOnClickListener { listener.onListClick(item) }
        holder.itemView.setOnLongClickListener {
            listener.onListLongPress(item, holder.adapterPosition)
            true
        }
    }

    override fun getItemCount(): Int = mValues.size + if (hasLoading) 1 else 0

    inner class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val textViewQuizTitle: TextView = mView.findViewById(R.id.textViewQuizTitle)
        val textViewSubject: TextView = mView.findViewById(R.id.textViewSubject)
        val textViewQuizStatus: TextView = mView.findViewById(R.id.textViewQuizStatus)
    }

    interface OnListClickListener {
        fun onListClick(item: QuizModel)
        fun onListLongPress(item: QuizModel, pos: Int)
    }

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_LOADING = 1
    }
}
