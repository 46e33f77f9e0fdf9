/*
 * Lists form responses in a RecyclerView, one row per FormResponseModel, and reports long presses
 * to the caller. onCreateViewHolder inflates the row layout and ViewHolder finds its text views
 * once. onBindViewHolder then copies the model's text fields into them, and getItemCount bounds
 * positions by the list size. The list is read directly by position, so any change to it needs a
 * matching notify call before the rows update.
 */
package com.valvirix.sactin.Forms

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvirix.sactin.R

import java.util.ArrayList

class FormResponsesAdapter(
    private val mValues: ArrayList<FormResponseModel>,
    private val listener: OnListClickListener
) : RecyclerView.Adapter<FormResponsesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_reopening_form_response, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The class column shows class_div_id, not the numeric class_id or division_id, and
        // remarks and deleted_at are not shown.
        val item = mValues[position]
        holder.textViewRollNo.text = item.roll_number
        holder.textViewStudentName.text = item.student_name
        holder.textViewClass.text = item.class_div_id
        holder.textViewVaccination.text = item.vaccination_type
        holder.textViewTransportation.text = item.transportation_type
        holder.textViewClassMode.text = item.class_mode_type
        holder.textViewConsent.text = item.consent_is
        holder.textViewParentDetails.text = item.name_and_number

        // A new listener is set on every bind so it captures this row's item. adapterPosition is
        // read at press time, so it reflects moves since binding and can be NO_POSITION (-1) while
        // the row is being removed. Returning true consumes the press.
        holder.itemView.setOnLongClickListener {
            listener.onLongPress(item, holder.adapterPosition)
            return@setOnLongClickListener true
        }
    }


    override fun getItemCount(): Int {
        return mValues.size
    }

    /**
     * Lookups happen once per holder, so rebinding a recycled row skips findViewById.
     */
    inner class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val textViewRollNo: TextView = mView.findViewById(R.id.textViewRollNo)
        val textViewStudentName: TextView = mView.findViewById(R.id.textViewStudentName)
        val textViewClass: TextView = mView.findViewById(R.id.textViewClass)
        val textViewVaccination: TextView = mView.findViewById(R.id.textViewVaccination)
        val textViewTransportation: TextView = mView.findViewById(R.id.textViewTransportation)
        val textViewClassMode: TextView = mView.findViewById(R.id.textViewClassMode)
        val textViewConsent: TextView = mView.findViewById(R.id.textViewConsent)
        val textViewParentDetails: TextView = mView.findViewById(R.id.textViewParentDetails)
        val context: Context = itemView.context

    }
    /**
     * Implemented by the list's owner; it receives the pressed item and its current adapter
     * position.
     */
    interface OnListClickListener {
        fun onLongPress(item: FormResponseModel,pos:Int)
    }

}
