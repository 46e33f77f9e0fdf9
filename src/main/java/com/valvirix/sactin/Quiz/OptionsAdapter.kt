package com.valvirix.sactin.Quiz

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvirix.sactin.OnlineExam.OptionModel

/** The options of a question being written; a tap on one reports it. */
class OptionsAdapter(
    private val mValues: ArrayList<OptionModel>,
    private val listener: OnListClickListener
) : RecyclerView.Adapter<OptionsAdapter.ViewHolder>() {

    /** The options' texts, in the order they were added. */
    val options: List<String>
        get() = mValues.map { it.option }

    fun addOption(option: OptionModel) {
        mValues.add(option)
        notifyItemInserted(mValues.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.textView.text = "${position + 1}. ${item.option}"
        holder.itemView.setOnClickListener { listener.onClicked(item) }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val textView: TextView = mView.findViewById(android.R.id.text1)
    }

    interface OnListClickListener {
        fun onClicked(item: OptionModel)
    }
}
