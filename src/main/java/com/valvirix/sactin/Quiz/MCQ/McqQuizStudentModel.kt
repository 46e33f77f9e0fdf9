/*
 * Holds one quiz row's title, subject and two status strings, all mutable.
 */
package com.valvirix.sactin.Quiz.MCQ

data class McqQuizStudentModel(var title: String,
                               var subject: String,
                               var quiz_status: String,
                               var exam_status: String)
