/*
 * A RecyclerView adapter that renders each quiz question with an optional image and a nested
 * vertical list of answer options. On each bind, the question's options are parsed from a JSON
 * array string into a new QuizOptionsAdapter, together with the question model. That adapter's
 * selection events go through the holder's listener to this adapter's optional listener, and image
 * taps go to imageListener with the question and its view.
 */
package com.valvirix.sactin.Quiz

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.R
import org.json.JSONArray

class QuizQuestionsAdapter(
    private val list: ArrayList<QuizQuestionModel>,
    private var listener: OnSelectionChangeListener?,
    private val imageListener: OnClickListener
) : RecyclerView.Adapter<QuizQuestionsAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val questionModel = list[position]

        // Holders are recycled, so the image must be hidden explicitly here, or a previous
        // question's picture would stay visible.
        if (questionModel.vchr_attachment_link.isNullOrEmpty()) {
            holder.imageView.visibility = View.GONE
        } else {
            // Any link starting with "http", which includes "https", is loaded as given. Any other
            // link is treated as relative to the API base, so "uploads/q1.png" loads BASE_URL +
            // "uploads/q1.png".
            if (questionModel.vchr_attachment_link!!.startsWith("https") || questionModel.vchr_attachment_link!!.startsWith("http")) {
                holder.imageView.visibility = View.VISIBLE
                Glide.with(holder.context).load(questionModel.vchr_attachment_link).into(holder.imageView)
            } else {
                holder.imageView.visibility = View.VISIBLE
                Glide.with(holder.context).load(APIClient.BASE_URL + questionModel.vchr_attachment_link).into(holder.imageView)
            }
        }

        // This is set again on every bind, so a recycled holder reports the question now shown
        // rather than an earlier one.
        holder.imageView.setOnClickListener {
            imageListener.onImageClicked(questionModel,holder.imageView)
        }

        holder.txt_question.text = questionModel.question;
        holder.txt_question_no.text = questionModel.question_number + ". ";
        // Nested scrolling is turned off so the inner option list does not scroll on its own
        // inside the outer list.
        ViewCompat.setNestedScrollingEnabled(holder.recylerViewOptions, false);
        holder.recylerViewOptions.setVisibility(View.VISIBLE);

        // A new options adapter is built on every bind from a freshly parsed list. Selection state
        // therefore lives in the question model, not in the adapter.
        val adapter = QuizOptionsAdapter(
            getListFromJSONString(questionModel.text_answer_options),
            questionModel, false,
            holder.onselectionchangelistener
        )
        holder.recylerViewOptions.layoutManager =
            holder.layoutmanager
        holder.recylerViewOptions.adapter = adapter

    }

    /**
     * Expects a JSON array of strings; for example, ["Red","Blue"] gives two options in that
     * order. An empty array gives an empty list, and text that is not a JSON array throws a
     * JSONException.
     */
    fun getListFromJSONString(options: String): ArrayList<QuizOptionModel> {
        val list: ArrayList<QuizOptionModel> = ArrayList()
        val jsonArray = JSONArray(options)
        for (i in 0 until jsonArray.length()) {
            list.add(QuizOptionModel(jsonArray.getString(i)))
        }
        return list
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.list_item_quiz_question,
                parent, false
            )
        ) {
        var txt_question_no: TextView = itemView.findViewById(R.id.txt_question_no)
        var txt_question: TextView = itemView.findViewById(R.id.txt_question)
        var recylerViewOptions: RecyclerView = itemView.findViewById(R.id.recylerViewOptions)
        var imageView: ImageView = itemView.findViewById(R.id.imageView)
        /**
         * A LayoutManager can serve only one RecyclerView, so each holder owns its own and reuses
         * it for its inner list across binds.
         */
        val layoutmanager: LinearLayoutManager = LinearLayoutManager(itemView.context,
            LinearLayoutManager.VERTICAL,false);
        var context: Context = itemView.context;
        // Forwards option selection changes to the adapter's listener
        val onselectionchangelistener: QuizOptionsAdapter.OnSelectionChangeListener =
            object : QuizOptionsAdapter.OnSelectionChangeListener {
                override fun onSelectionChanged() {
                    listener?.onSelectionChanged()
                }
            }
    }

    interface OnClickListener {
        fun onImageClicked(item:QuizQuestionModel,imageView: ImageView)
    }

    interface OnSelectionChangeListener {
        fun onSelectionChanged();
    }
    companion object{
        /**
         * The companion object makes this flag one value shared by all adapter instances in the
         * process.
         */
        var canAnswer=true
    }
}
