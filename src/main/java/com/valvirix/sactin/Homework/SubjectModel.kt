package com.valvirix.sactin.Homework

data class SubjectModel(
    val id: Int,
    val subject_name: String,
    val class_id: Int,
    val division_id: Int,
    val class_name: String,
    val division_name: String,
    val batch_id: Int,
    val teacher_name: String
)
