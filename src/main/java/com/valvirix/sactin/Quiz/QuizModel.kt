package com.valvirix.sactin.Quiz

import java.io.Serializable

data class QuizModel(
    val id: Int,
    val title: String,
    val subject_name: String,
    val teacher_name: String,
    val class_name: String,
    val division_name: String,
    val question_count: String,
    val attended_count: String,
    val status: Int,
    val is_published: Int,
    val division_id: Int,
    val subject_id: Int,
    val batch_id: Int,
    val date: String,
    val time: Int
) : Serializable
