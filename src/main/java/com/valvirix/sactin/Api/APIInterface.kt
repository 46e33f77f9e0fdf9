package com.valvirix.sactin.Api

import com.valvirix.sactin.Forms.FormResponseModel
import com.valvirix.sactin.Homework.SubjectModel
import com.valvirix.sactin.Homework.Teacher.HomeWorkAnswerModel
import com.valvirix.sactin.Quiz.QuizModel
import com.valvirix.sactin.Quiz.QuizQuestionModel
import com.valvirix.sactin.Student.ClassModel
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The school server's calls, one per call site. */
interface APIInterface {
    @GET("api/classes")
    fun getClasses(): Call<Model.ClassListResult>

    /** A null id is left out of the query, so the server returns every class or division. */
    @GET("api/reopening_form/responses")
    fun getReopeningFormResponses(
        @Query("class_id") class_id: Int? = null,
        @Query("division_id") division_id: Int? = null
    ): Call<Model.GetReopeningFormResult>

    @FormUrlEncoded
    @POST("api/reopening_form")
    fun submitReopeningForm(
        @Field("student_id") student_id: Int,
        @Field("class") student_class: String,
        @Field("parent_name_and_number") parent_name_and_number: String,
        @Field("vaccination_type") vaccination_type: String,
        @Field("class_mode_type") class_mode_type: String,
        @Field("transportation_type") transportation_type: String,
        @Field("consent_is") consent_is: String,
        @Field("remarks") remarks: String
    ): Call<Model.SubmitReopeningFormResult>

    @GET("api/homework/answers")
    fun getHomeworkAnswers(@Query("homework_id") homework_id: Int): Call<Model.GetHomeworkAnswersResult>

    @DELETE("api/homework/answers/{id}")
    fun deleteHomeworkAnswer(@Path("id") id: Int): Call<Model.DeleteResult>

    @FormUrlEncoded
    @POST("api/homework/answers/{id}/reply")
    fun replyHomeworkAnswer(@Path("id") id: Int, @Field("reply") reply: String): Call<Model.ReplyResult>

    @GET("api/teacher/subjects")
    fun getTeacherSubjectList(): Call<Model.TeacherSubjectResult>

    @FormUrlEncoded
    @POST("api/quiz")
    fun createMcqTitle(
        @Field("title") title: String,
        @Field("subject_id") subject_id: Int,
        @Field("division_id") division_id: Int,
        @Field("class_id") class_id: Int,
        @Field("batch_id") batch_id: Int,
        @Field("date") date: String,
        @Field("time") time: Int,
        @Field("exam_time") exam_time: String
    ): Call<Model.CreateMcqTeacher>

    @GET("api/quiz")
    fun getQuizListTeacher(@Query("page") page: Int): Call<Model.GetQuizListTeacher>

    @DELETE("api/quiz/{id}")
    fun deleteQuiz(@Path("id") id: Int): Call<Model.DeleteResult>

    @GET("api/quiz/{id}/questions")
    fun getQuizQuestions(@Path("id") id: Int): Call<Model.GetQuizQuestionListResult>

    @FormUrlEncoded
    @POST("api/quiz/{id}/questions")
    fun addQuizQuestion(
        @Path("id") Id: Int,
        @Field("no") no: Int,
        @Field("question") question: String,
        @Field("correct_option") correct_option: String,
        @Field("options") options: String,
        @Field("attachments") attachments: String,
        @Field("has_next") has_next: Int
    ): Call<Model.AddQuizQuestion>

    @DELETE("api/quiz/questions/{id}")
    fun deleteQuizQuestion(@Path("id") id: Int): Call<Model.DeleteResult>

    class Model {
        data class ClassListResult(val data: ArrayList<ClassModel>)
        data class GetReopeningFormResult(val success: Boolean, val message: String, val data: ArrayList<FormResponseModel>)
        data class SubmitReopeningFormResult(val message: String)
        data class GetHomeworkAnswersResult(val data: ArrayList<HomeWorkAnswerModel>)
        data class DeleteResult(val message: String)
        data class ReplyResult(val message: String)
        data class TeacherSubjectResult(val data: ArrayList<SubjectModel>)
        data class CreateMcqTeacher(val id: Int)
        data class QuizPage(val data: ArrayList<QuizModel>, val page_count: Int, val current_page: Int, val last_page: Int)
        data class GetQuizListTeacher(val success: Boolean, val data: QuizPage)
        data class GetQuizQuestionListResult(val data: ArrayList<QuizQuestionModel>)
        class AddQuizQuestion
    }
}
