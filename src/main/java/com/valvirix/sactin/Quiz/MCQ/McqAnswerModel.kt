package com.valvirix.sactin.Quiz.MCQ

/** A question's number on the paper and the option chosen for it, null while unanswered. */
data class McqAnswerModel(val ques_no: Int, var answer: String? = null)
