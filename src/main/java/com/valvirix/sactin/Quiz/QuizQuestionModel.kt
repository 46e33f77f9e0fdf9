/*
 * Holds one quiz question as Gson maps it from the JSON field names. It is Serializable so a list
 * of questions can pass through a Bundle to the marks screen. selected_option is the only mutable
 * field; it starts null and holds the user's chosen answer.
 */
package com.valvirix.sactin.Quiz

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuizQuestionModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("int_online_quiz_question_number")
    val question_number: String,
    @SerializedName("text_online_quiz_question")
    val question: String,
    @SerializedName("text_correct_answer_option")
    val correct_option: String,
    @SerializedName("text_answer_options")
    val text_answer_options: String,
    @SerializedName("fk_int_online_quiz_question_paper_id")
    val online_quiz_question_paper_id: String,
    @SerializedName("vchr_attachment_link")
    val vchr_attachment_link: String?,
    @SerializedName("int_online_quiz_question_status")
    val online_quiz_question_status: Int,
    var selected_option: QuizOptionModel?=null): Serializable{

    /**
     * Compares the chosen option's text with correct_option as exact strings. It throws if nothing
     * is selected, so callers must check selected_option for null first.
     */
    public fun isanswerCorrect():Boolean{
        return selected_option!!.option == correct_option

    }
}
