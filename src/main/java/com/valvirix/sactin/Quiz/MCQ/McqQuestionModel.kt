package com.valvirix.sactin.Quiz.MCQ

data class McqQuestionModel(val ques_no: Int, val options: ArrayList<String>)
