/*
 * Shows a list of homework answers as rows with the student's photo, name, answer text, formatted
 * creation time and an optional attachment label. onCreateViewHolder inflates one row layout per
 * holder, and onBindViewHolder fills that holder from the model at the given position.
 * onBindViewHolder also routes taps back to the optional OnListClickListener; when it is null,
 * taps do nothing. The adapter reads the list it was given and never changes it.
 */
package com.valvirix.sactin.Homework.Teacher

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Common.CircleImageView
import com.valvirix.sactin.Common.SMSUtils
import com.valvirix.sactin.R

/**
 * The list and listener are fixed at construction, so new data needs a new adapter instance.
 */
class HomeworkAnswersAdapter(
    private val mValues: List<HomeWorkAnswerModel>,
    private val mListener: OnListClickListener?
) : RecyclerView.Adapter<HomeworkAnswersAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_homework_answer, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues.get(position)
        // photo is a path appended to APIClient.BASE_URL to form the image URL Glide loads.
        Glide.with(holder.context).load(APIClient.BASE_URL + item.photo).into(holder.imageViewProfile)
        holder.textViewAnswer.text = item.homework_answer
        holder.textViewStudentName.text = item.student_name
        // The pattern string is passed along with the raw created_at value, and
        // SMSUtils.getFormatedTime's result is shown as returned.
        holder.textViewCreatedAt.text =
            SMSUtils.getFormatedTime(holder.context, "yyyy-MM-dd HH:mm:ss", item.created_at)

        // A stored attachment path takes precedence over the bucket link, and the row is hidden
        // only when both are null or empty. Setting GONE matters because a recycled holder keeps
        // the visibility left by an earlier row. The label is the name URLUtil.guessFileName
        // derives from the link, so ".../report.pdf" shows "report.pdf".
        if(!item.answer_attachment.isNullOrEmpty()){
            holder.layout_attachment.visibility = View.VISIBLE
            holder.textViewAttachment.text =  (URLUtil.guessFileName(item.answer_attachment, null, null))
        }else if(!item.homework_answer_attachment_bucket_link.isNullOrEmpty()) {
            holder.layout_attachment.visibility = View.VISIBLE
            holder.textViewAttachment.text = (URLUtil.guessFileName(item.homework_answer_attachment_bucket_link, null, null))
        }else{
            holder.layout_attachment.visibility=View.GONE
        }
        // Listeners are set again on every bind so a recycled holder reports its current item, not
        // an earlier one.
        holder.layout_attachment.setOnClickListener { mListener?.onAttachmentClicked(item) }
        holder.imageViewDownload.setOnClickListener { mListener?.onDownloadClicked(item) }
        holder.itemView.setOnClickListener {
            mListener?.onListClick(item)
        }
        holder.itemView.setOnLongClickListener {
            mListener?.onLongPress(item)
            // Returning true consumes the long press, so it does not also count as a click.
            return@setOnLongClickListener true
        }

    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val textViewAnswer: TextView = mView.findViewById(R.id.textViewAnswer)
        val textViewStudentName: TextView = mView.findViewById(R.id.textViewStudentName)
        val textViewAttachment: TextView = mView.findViewById(R.id.textViewAttachment)
        val textViewCreatedAt: TextView = mView.findViewById(R.id.textViewCreatedAt)
        val imageViewProfile: CircleImageView = mView.findViewById(R.id.imageViewProfile)
        val layout_attachment: LinearLayout = mView.findViewById(R.id.layout_attachment)
        val imageViewDownload: ImageView = mView.findViewById(R.id.imageViewDownload)
        /**
         * The row's context is kept for Glide and time formatting.
         */
        val context: Context=itemView.context
    }

    interface OnListClickListener {
        fun onAttachmentClicked(item: HomeWorkAnswerModel)
        fun onDownloadClicked(item: HomeWorkAnswerModel)
        fun onListClick(item: HomeWorkAnswerModel)
        fun onLongPress(item: HomeWorkAnswerModel)
    }

}
