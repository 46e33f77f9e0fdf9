/*
 * Shows a teacher's list of quiz questions as RecyclerView rows, each with its number, its text,
 * an optional attachment image and the answer options, with the correct option highlighted.
 * onCreateViewHolder inflates a row whose ViewHolder caches its views and context, and
 * onBindViewHolder fills them and routes delete and image taps to two separate listeners. The
 * adapter keeps the list it is given rather than a copy, so removeQuiz and clearData change the
 * caller's list and then notify the RecyclerView.
 */
package com.valvirix.sactin.Quiz

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.R

import java.util.ArrayList

import org.json.JSONArray

/**
 * Delete taps go only to listener's onClicked and do nothing while it is null. Image taps go only
 * to imageListener's onImageClicked.
 */
class QuizQuestionsTeacherAdapter(
    private val list: ArrayList<QuizQuestionModel>,
    private var listener: OnClickListener? = null,
    private val imageListener: OnClickListener
) : RecyclerView.Adapter<QuizQuestionsTeacherAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(layoutInflater, parent)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        val link = item.vchr_attachment_link
        // Rows are recycled, so every branch sets the image visibility explicitly. Without this, a
        // row that once showed an image could keep it for a question that has none.
        if (link.isNullOrEmpty()) {
            holder.imageViewImage.visibility = View.GONE
        } else {
            // Absolute links load as given. Any other value is treated as a path on the API
            // server, e.g. "uploads/q1.png" loads from APIClient.BASE_URL + "uploads/q1.png".
            if (link.startsWith("https") || link.startsWith("http")) {
                holder.imageViewImage.visibility=View.VISIBLE
                Glide.with(holder.context).load(link).into(holder.imageViewImage)
            } else {
                holder.imageViewImage.visibility=View.VISIBLE
                Glide.with(holder.context).load(APIClient.BASE_URL + link).into(holder.imageViewImage)
            }
        }
        // The listener is set again on every bind, so a click always reports the item currently
        // shown in this row.
        holder.imageViewImage.setOnClickListener {
            imageListener.onImageClicked(item, holder.imageViewImage)
        }


        holder.textViewQuestionNumber.text = item.question_number + "."
        holder.textViewQuestion.text = item.question
        holder.textViewOptions.text = getStringJSONString(holder.context,item.text_answer_options, item)
        holder.imageViewDelete.setOnClickListener {
            // adapterPosition is read at click time rather than captured at bind time, so it still
            // matches after earlier rows have been removed.
            listener?.onClicked(item, holder.adapterPosition)
        }
    }

    /**
     * Expects options as a JSON array of strings. Null gives an empty result, and malformed JSON
     * throws JSONException. For ["4","5"] with correct_option "5", the result is "1. 4\n\n" in the
     * medium colour and "2. 5\n\n" in bold green. Matching is by exact text, so every option equal
     * to the correct text is highlighted.
     */
    fun getStringJSONString(context: Context, options: String?, model: QuizQuestionModel): SpannableStringBuilder {
    val spannableStringBuilder = SpannableStringBuilder()
        if (options != null) {
            val jsonArray = JSONArray(options)
            for (i in 0 until jsonArray.length()) {
                // The correct option is shown bold in green, the others in the medium text colour
                if (jsonArray.getString(i) == model.correct_option){
                    val styledText = (i+1).toString()+". " + jsonArray.getString(i)+"\n\n"
                    val spannableString = SpannableString(styledText)
                    val boldStyle = StyleSpan(Typeface.BOLD)
                    val colorSpannable = ForegroundColorSpan(context.resources.getColor(R.color.dark_green))
                    // Each span covers the whole option including its trailing blank line, and
                    // flag 0 applies no special span behaviour.
                    spannableString.setSpan(colorSpannable, 0, styledText.length, 0)
                    spannableString.setSpan(boldStyle, 0, styledText.length, 0)
                    spannableStringBuilder.append(spannableString)
                }else{
                    val styledText = (i+1).toString()+". " + jsonArray.getString(i)+"\n\n"
                    val spannableString = SpannableString(styledText)
                    val colorSpannable = ForegroundColorSpan(context.resources.getColor(R.color.textMedium))
                    spannableString.setSpan(colorSpannable, 0, styledText.length, 0)
                    spannableStringBuilder.append(spannableString)
                }
            }
        }
        return spannableStringBuilder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * pos must be a valid index, or removeAt throws. notifyItemRemoved shifts the later rows
     * without rebinding the whole list.
     */
    fun removeQuiz(pos: Int) {
        list.removeAt(pos)
        this.notifyItemRemoved(pos)
    }

    fun clearData() {
        list.clear()
        // A full refresh is used because every row is gone at once.
        notifyDataSetChanged()
    }
    interface OnClickListener {
        fun onClicked(item: QuizQuestionModel, position: Int)
        fun onImageClicked(item: QuizQuestionModel, imageView: ImageView)
    }
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_ediary_question, parent, false)) {
                var textViewQuestionNumber: TextView
                var textViewQuestion: TextView
                var textViewOptions: TextView
                var imageViewDelete: ImageView
                var imageViewImage: ImageView
                /**
                 * The row's context is used for Glide loads and for resolving the option colours.
                 */
                var context:Context
                init {
                    //context
                    context=itemView.context

                    //id
                    textViewQuestionNumber = itemView.findViewById<TextView>(R.id.textViewQuestionNumber)
                    textViewQuestion = itemView.findViewById<TextView>(R.id.textViewQuestion)
                    textViewOptions = itemView.findViewById<TextView>(R.id.textViewOptions)
                    imageViewDelete = itemView.findViewById<ImageView>(R.id.imageViewDelete)
                    imageViewImage= itemView.findViewById<ImageView>(R.id.imageViewImage)
                }
            }
}
