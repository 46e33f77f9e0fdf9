/*
 * Holds one form response row parsed by Gson, with each SerializedName mapping a JSON field onto a
 * property. Serializable lets an instance be stored in a Bundle or Intent.
 */
package com.valvirix.sactin.Forms

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * class_div_id is a String while class_id and division_id are Ints; only remarks, deleted_at,
 * roll_number and student_name are declared nullable.
 */
data class FormResponseModel(
    @SerializedName("id")
    val id:Int,
    @SerializedName("fk_int_student_id")
    val student_id:Int,
    @SerializedName("fk_int_class_div_id")
    val class_div_id:String,
    @SerializedName("parent_name_and_number")
    val name_and_number:String,
    @SerializedName("vaccination_type")
    val vaccination_type:String,
    @SerializedName("class_mode_type")
    val class_mode_type:String,
    @SerializedName("transportation_type")
    val transportation_type:String,
    @SerializedName("consent_is")
    val consent_is:String,
    @SerializedName("remarks")
    val remarks:String?,
    @SerializedName("deleted_at")
    val deleted_at:String?,

    @SerializedName("int_class_id")
    val class_id:Int,
    @SerializedName("int_division_id")
    val division_id:Int,
    @SerializedName("vchr_roll_number")
    val roll_number:String?,
    @SerializedName("vchr_student_name")
    val student_name:String?
):Serializable
