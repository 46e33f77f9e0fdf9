/*
 * Shows each class as a list row with its name and its response count, read from a map keyed by
 * class id that the caller owns and may fill after the adapter is built. The adapter keeps
 * references to both the list and the map, so the caller must call notifyDataSetChanged after
 * changing either. Tapping a row passes its ClassModel to the supplied listener.
 */
package com.valvirix.sactin.Forms

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvirix.sactin.R
import com.valvirix.sactin.Student.ClassModel

class ClassResponsesAdapter(private val mValues: ArrayList<ClassModel>, private val countData: HashMap<Int, Int>, private val listener: OnListClickListener) : RecyclerView.Adapter<ClassResponsesAdapter.ViewHolder>() {

    inner class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val textViewClassName: TextView = mView.findViewById(R.id.textViewClassName)
        val textViewClassResponseCount: TextView = mView.findViewById(R.id.textViewClassResponseCount)
        val context: Context = itemView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_class_form_data, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = mValues[position]
        holder.textViewClassName.text = item.class_name
        // A class with no entry in the map shows 0. For example, if class id 7 is absent, the row
        // reads "0" rather than the text of a null.
        if(countData[item.class_id] != null){
            holder.textViewClassResponseCount.text = countData[item.class_id].toString()
        }else{
            holder.textViewClassResponseCount.text = "0"
        }
        holder.itemView.setOnClickListener {
            listener.onListClick(item)
        }
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    interface OnListClickListener {
        fun onListClick(item: ClassModel)
    }

}
