// Stand-in for the school server and its storage bucket, which can't be had here: a small HTTP
// server (the JDK's com.sun.net.httpserver) that answers every call of Api.APIInterface at the same
// paths and JSON field names. It starts from the data in seed.json, keeps everything in memory and
// does the real work on it: stores what the app sends, deletes, filters, pages and counts.
// Start: mvn -q compile exec:java -Dexec.mainClass=stubs.server.SchoolServerKt [-Dexec.args="PORT SEED"]
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

class SchoolServer(private val seedFile: File, port: Int) {
    private class HttpError(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val bucket = ConcurrentHashMap<String, ByteArray>()
    private lateinit var data: JsonObject

    val port: Int get() = server.address.port

    init {
        reset()
        server.createContext("/") { exchange ->
            try {
                synchronized(this) { route(exchange) }
            } catch (e: HttpError) {
                send(exchange, e.code, result(false, e.message))
            } catch (e: Exception) {
                send(exchange, 500, result(false, e.toString()))
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** Drops all that was stored and starts again from the seed file. */
    @Synchronized
    fun reset() {
        data = JsonParser.parseString(seedFile.readText()).asJsonObject
        bucket.clear()
    }

    private fun route(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trimStart('/')
        val query = parseForm(exchange.requestURI.rawQuery)
        val id = Regex("\\d+").find(path)?.value?.toInt() ?: 0
        when {
            path.startsWith("bucket/") -> bucketFile(exchange, method, path.removePrefix("bucket/"))
            path.startsWith("files/") && method == "GET" -> {
                val file = File(seedFile.parentFile, path)
                if (!file.isFile || file.name.startsWith(".")) throw HttpError(404, "No such file")
                sendBytes(exchange, 200, file.readBytes())
            }
            method == "GET" && path == "api/classes" -> send(exchange, 200, result(true, "Classes", list("classes")))
            method == "GET" && path == "api/reopening_form/responses" -> reopeningResponses(exchange, query)
            method == "POST" && path == "api/reopening_form" -> submitReopeningForm(exchange, parseForm(body(exchange)))
            method == "GET" && path == "api/homework/answers" -> {
                val homework = find("homeworks", "id", query.int("homework_id"))
                send(exchange, 200, result(true, "Answers", homework["answers"]))
            }
            method == "DELETE" && path.matches(Regex("api/homework/answers/\\d+")) -> {
                val answers = list("homeworks").map { it.asJsonObject["answers"].asJsonArray }
                    .firstOrNull { a -> a.any { it.asJsonObject["id"].asInt == id } } ?: throw HttpError(404, "No answer $id")
                answers.removeAll { it.asJsonObject["id"].asInt == id }
                send(exchange, 200, result(true, "Answer deleted"))
            }
            method == "POST" && path.matches(Regex("api/homework/answers/\\d+/reply")) -> {
                val answer = list("homeworks").flatMap { it.asJsonObject["answers"].asJsonArray }
                    .map { it.asJsonObject }.firstOrNull { it["id"].asInt == id } ?: throw HttpError(404, "No answer $id")
                answer.addProperty("reply", parseForm(body(exchange)).text("reply"))
                send(exchange, 200, result(true, "Reply sent"))
            }
            method == "GET" && path == "api/teacher/subjects" -> send(exchange, 200, result(true, "Subjects", list("subjects")))
            method == "POST" && path == "api/quiz" -> createQuiz(exchange, parseForm(body(exchange)))
            method == "GET" && path == "api/quiz" -> quizPage(exchange, query.int("page"))
            method == "DELETE" && path.matches(Regex("api/quiz/\\d+")) -> {
                find("quizzes", "id", id)
                list("quizzes").removeAll { it.asJsonObject["id"].asInt == id }
                list("questions").removeAll { it.asJsonObject["quiz_id"].asInt == id }
                send(exchange, 200, result(true, "Quiz deleted"))
            }
            method == "GET" && path.matches(Regex("api/quiz/\\d+/questions")) -> {
                find("quizzes", "id", id)
                val questions = JsonArray()
                list("questions").map { it.asJsonObject }.filter { it["quiz_id"].asInt == id }
                    .sortedBy { it["no"].asInt }.forEach { questions.add(questionJson(it)) }
                send(exchange, 200, result(true, "Questions", questions))
            }
            method == "POST" && path.matches(Regex("api/quiz/\\d+/questions")) -> addQuestion(exchange, id, parseForm(body(exchange)))
            method == "DELETE" && path.matches(Regex("api/quiz/questions/\\d+")) -> {
                val question = find("questions", "id", id)
                list("questions").remove(question)
                countQuestions(question["quiz_id"].asInt)
                send(exchange, 200, result(true, "Question deleted"))
            }
            else -> throw HttpError(404, "No route for $method /$path")
        }
    }

    private fun reopeningResponses(exchange: HttpExchange, query: Map<String, String>) {
        val classId = query["class_id"]?.toInt()
        val divisionId = query["division_id"]?.toInt()
        val responses = JsonArray()
        list("reopening_forms").map { it.asJsonObject }.filter {
            (classId == null || it["int_class_id"].asInt == classId) &&
                (divisionId == null || it["int_division_id"].asInt == divisionId)
        }.forEach { responses.add(it) }
        val message = if (responses.size() == 0) "No responses yet" else "Responses"
        send(exchange, 200, result(responses.size() > 0, message, responses))
    }

    private fun submitReopeningForm(exchange: HttpExchange, form: Map<String, String>) {
        val student = find("students", "id", form.int("student_id"))
        val response = JsonObject().apply {
            addProperty("id", nextId("reopening_forms"))
            addProperty("fk_int_student_id", student["id"].asInt)
            addProperty("fk_int_class_div_id", form.text("class"))
            addProperty("parent_name_and_number", form.text("parent_name_and_number"))
            for (key in listOf("vaccination_type", "class_mode_type", "transportation_type", "consent_is")) {
                addProperty(key, form.text(key))
            }
            addProperty("remarks", form["remarks"])
            addProperty("int_class_id", student["class_id"].asInt)
            addProperty("int_division_id", student["division_id"].asInt)
            addProperty("vchr_roll_number", student["roll_number"].asString)
            addProperty("vchr_student_name", student["student_name"].asString)
        }
        list("reopening_forms").add(response)
        send(exchange, 200, result(true, "Reopening form submitted"))
    }

    private fun createQuiz(exchange: HttpExchange, form: Map<String, String>) {
        val subject = find("subjects", "id", form.int("subject_id"))
        val quiz = JsonObject().apply {
            addProperty("id", nextId("quizzes"))
            addProperty("title", form.text("title"))
            for (key in listOf("subject_name", "teacher_name", "class_name", "division_name", "division_id", "batch_id")) {
                add(key, subject[key])
            }
            addProperty("subject_id", subject["id"].asInt)
            addProperty("question_count", "0")
            addProperty("attended_count", "0")
            addProperty("status", 0)
            addProperty("is_published", 0)
            addProperty("date", form.text("date"))
            addProperty("time", form.int("time"))
            addProperty("exam_time", form.text("exam_time"))
        }
        list("quizzes").add(quiz)
        send(exchange, 200, result(true, "Quiz created").apply { add("id", quiz["id"]) })
    }

    /** Newest quiz first, page_count a page; a page past the last one is empty. */
    private fun quizPage(exchange: HttpExchange, page: Int) {
        val pageCount = data["page_count"].asInt
        val quizzes = list("quizzes").sortedByDescending { it.asJsonObject["id"].asInt }
        val items = JsonArray()
        quizzes.drop((page - 1).coerceAtLeast(0) * pageCount).take(pageCount).forEach { items.add(it) }
        val body = JsonObject().apply {
            add("data", items)
            addProperty("page_count", pageCount)
            addProperty("current_page", page)
            addProperty("last_page", maxOf(1, (quizzes.size + pageCount - 1) / pageCount))
        }
        send(exchange, 200, result(true, "Quizzes", body))
    }

    private fun addQuestion(exchange: HttpExchange, quizId: Int, form: Map<String, String>) {
        find("quizzes", "id", quizId)
        val options = try {
            JsonParser.parseString(form.text("options")).asJsonArray
        } catch (e: Exception) {
            throw HttpError(400, "options must be a JSON array")
        }
        if (options.size() == 0) throw HttpError(400, "No options")
        val question = JsonObject().apply {
            addProperty("id", nextId("questions"))
            addProperty("quiz_id", quizId)
            addProperty("no", form.int("no"))
            addProperty("question", form.text("question", required = false))
            addProperty("correct_option", form.text("correct_option"))
            add("options", options)
            addProperty("attachment", form.text("attachments", required = false))
        }
        list("questions").add(question)
        countQuestions(quizId)
        send(exchange, 200, result(true, "Question added"))
    }

    private fun questionJson(question: JsonObject) = JsonObject().apply {
        addProperty("id", question["id"].asInt)
        addProperty("int_online_quiz_question_number", question["no"].asInt.toString())
        addProperty("text_online_quiz_question", question["question"].asString)
        addProperty("text_correct_answer_option", question["correct_option"].asString)
        addProperty("text_answer_options", question["options"].toString())
        addProperty("fk_int_online_quiz_question_paper_id", question["quiz_id"].asInt.toString())
        addProperty("vchr_attachment_link", question["attachment"].asString.ifEmpty { null })
        addProperty("int_online_quiz_question_status", 1)
    }

    private fun countQuestions(quizId: Int) {
        val count = list("questions").count { it.asJsonObject["quiz_id"].asInt == quizId }
        list("quizzes").map { it.asJsonObject }.firstOrNull { it["id"].asInt == quizId }
            ?.addProperty("question_count", count.toString())
    }

    private fun bucketFile(exchange: HttpExchange, method: String, key: String) {
        when (method) {
            "PUT" -> {
                bucket[key] = exchange.requestBody.readBytes()
                sendBytes(exchange, 200, ByteArray(0))
            }
            "GET" -> sendBytes(exchange, 200, bucket[key] ?: throw HttpError(404, "No such file"))
            else -> throw HttpError(405, "Method not allowed")
        }
    }

    private fun list(name: String): JsonArray = data[name].asJsonArray

    private fun find(name: String, key: String, value: Int): JsonObject =
        list(name).map { it.asJsonObject }.firstOrNull { it[key].asInt == value } ?: throw HttpError(404, "No $name $value")

    private fun nextId(name: String): Int = (list(name).maxOfOrNull { it.asJsonObject["id"].asInt } ?: 0) + 1

    private fun Map<String, String>.text(key: String, required: Boolean = true): String {
        val value = this[key]
        if (required && value.isNullOrBlank()) throw HttpError(400, "Missing $key")
        return value ?: ""
    }

    private fun Map<String, String>.int(key: String): Int =
        text(key).toIntOrNull() ?: throw HttpError(400, "$key must be a number")

    private fun result(success: Boolean, message: String?, data: JsonElement? = null) = JsonObject().apply {
        addProperty("success", success)
        addProperty("message", message)
        if (data != null) add("data", data)
    }

    private fun body(exchange: HttpExchange) = String(exchange.requestBody.readBytes())

    private fun parseForm(text: String?): Map<String, String> =
        text.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val parts = it.split('=', limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }

    private fun send(exchange: HttpExchange, code: Int, json: JsonObject) {
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        sendBytes(exchange, code, gson.toJson(json).toByteArray())
    }

    private fun sendBytes(exchange: HttpExchange, code: Int, bytes: ByteArray) {
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8080
    val seed = File(args.getOrNull(1) ?: "stubs/server/seed.json")
    val server = SchoolServer(seed, port).start()
    println("School server stand-in on http://127.0.0.1:${server.port}/ with ${seed.path}")
}
