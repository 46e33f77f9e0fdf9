/*
 * Holds a class's numeric id and its name as a plain value pair.
 */
package com.valvirix.sactin.Student

data class ClassModel(val class_id: Int, val class_name: String)
