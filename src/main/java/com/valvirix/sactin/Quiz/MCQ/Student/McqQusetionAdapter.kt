/*
 * Renders one numbered tile per question and styles it by whether the answer at the same index is
 * set. Questions and answers are paired by position, so answerList needs an entry for every index
 * of questionList, while the item count follows questionList alone. Tapping a tile hands the
 * paired McqAnswerModel to the listener, and the owner must notify the adapter after changing an
 * answer for the tile style to update.
 */
package com.valvirix.sactin.Quiz.MCQ.Student

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvirix.sactin.Quiz.MCQ.McqAnswerModel
import com.valvirix.sactin.Quiz.MCQ.McqQuestionModel
import com.valvirix.sactin.R

class McqQusetionAdapter(
    private val questionList: ArrayList<McqQuestionModel>,
    private val answerList: ArrayList<McqAnswerModel>,
    val listener: OnListClickListener
) :
    RecyclerView.Adapter<McqQusetionAdapter.ViewHolder>(){

    inner class ViewHolder(mView: View): RecyclerView.ViewHolder(mView){
        val textViewQuestionNumber = mView.findViewById<TextView>(R.id.textViewQuestionNumber)
        val ll_question = mView.findViewById<LinearLayout>(R.id.ll_question)

        val context: Context = itemView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_mcq_question,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val question = questionList[position]
        val answer = answerList[position]
        // Shows the model's ques_no, not position + 1.
        holder.textViewQuestionNumber.text = question.ques_no.toString()
        // The answer object is passed, not the question, so a receiver that needs the question
        // must map it back by itself.
        holder.ll_question.setOnClickListener {
            listener.onlistclicked(answer)
        }

        // Both branches set a background so that a recycled tile never keeps the previous
        // question's style. A non-null answer gets the filled shape and a null answer gets the
        // outline.
        if(answer.answer!=null){
            holder.ll_question.setBackgroundResource(R.drawable.blue_filled_rect)
        }else{
            holder.ll_question.setBackgroundResource(R.drawable.blue_outline_rect)
        }
    }

    override fun getItemCount(): Int {
        return questionList.size
    }
    interface OnListClickListener{
        fun onlistclicked(item: McqAnswerModel)
    }
}
