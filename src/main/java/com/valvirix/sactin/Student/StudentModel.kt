/*
 * A student's details with guardian contact and photo; it is Serializable, so the tests pass it as
 * an intent extra.
 */
package com.valvirix.sactin.Student

import java.io.Serializable

data class StudentModel(
    val id: Int,
    val student_name: String,
    val guardian_name: String?,
    val guardian_mobile: String?,
    val photo: String?,
    val class_name: String,
    val division_name: String
) : Serializable
