package com.valvirix.sactin.Quiz

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvirix.sactin.R

/**
 * One question's options. While QuizQuestionsAdapter.canAnswer, a tap makes the option the
 * question's selected_option; showAnswer marks the correct option in green.
 */
class QuizOptionsAdapter(
    private val options: ArrayList<QuizOptionModel>,
    private val question: QuizQuestionModel,
    private val showAnswer: Boolean,
    private val listener: OnSelectionChangeListener?
) : RecyclerView.Adapter<QuizOptionsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = options[position]
        holder.textView.text = option.option
        holder.textView.isChecked = option == question.selected_option
        if (showAnswer && option.option == question.correct_option) {
            holder.textView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.dark_green))
        }
        holder.itemView.setOnClickListener {
            if (QuizQuestionsAdapter.canAnswer) {
                question.selected_option = option
                notifyDataSetChanged()
                listener?.onSelectionChanged()
            }
        }
    }

    override fun getItemCount(): Int = options.size

    inner class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val textView: CheckedTextView = mView.findViewById(android.R.id.text1)
    }

    interface OnSelectionChangeListener {
        fun onSelectionChanged()
    }
}
