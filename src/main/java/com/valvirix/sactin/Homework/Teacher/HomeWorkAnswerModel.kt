package com.valvirix.sactin.Homework.Teacher

import java.io.Serializable

data class HomeWorkAnswerModel(
    val id: Int,
    val student_name: String,
    val photo: String?,
    val homework_answer: String?,
    val created_at: String,
    val answer_attachment: String?,
    val homework_answer_attachment_bucket_link: String?
) : Serializable
