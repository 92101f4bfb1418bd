// Stands for: the REST server's interview-practice endpoints - metadata, plan availability, hub
// stats, history, attempts (start / submit / result, scored from a small question bank), saved
// questions, and plan checkout (the payment page is a stand-in that always leaves the order unpaid).
package com.selnovik.stubs

import com.selnovik.core.network.model.InterviewAttemptDto
import com.selnovik.core.network.model.InterviewAvailabilityDto
import com.selnovik.core.network.model.InterviewBulkSaveRequestDto
import com.selnovik.core.network.model.InterviewBulkSaveResponseDto
import com.selnovik.core.network.model.InterviewCheckoutRequestDto
import com.selnovik.core.network.model.InterviewChoiceDto
import com.selnovik.core.network.model.InterviewConfigDto
import com.selnovik.core.network.model.InterviewHistoryItemDto
import com.selnovik.core.network.model.InterviewHistoryPageDto
import com.selnovik.core.network.model.InterviewHubStatsDto
import com.selnovik.core.network.model.InterviewMetadataDto
import com.selnovik.core.network.model.InterviewOptionDto
import com.selnovik.core.network.model.InterviewQuestionDto
import com.selnovik.core.network.model.InterviewResultDto
import com.selnovik.core.network.model.InterviewResultItemDto
import com.selnovik.core.network.model.InterviewSaveQuestionRequestDto
import com.selnovik.core.network.model.InterviewSavedQuestionDto
import com.selnovik.core.network.model.InterviewSavedQuizIdsDto
import com.selnovik.core.network.model.InterviewSavedSnapshotDto
import com.selnovik.core.network.model.InterviewStartRequestDto
import com.selnovik.core.network.model.InterviewSubmitRequestDto
import com.selnovik.core.network.model.OrderCheckoutResponseDto
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import okhttp3.mockwebserver.MockResponse

/** One option of a bank question; [why] explains why it is wrong (sent after the option separator). */
class StubInterviewOption(val id: Long, val label: String, val text: Map<String, String>, val why: Map<String, String> = emptyMap())

/** A bank question: its topic, subgroup code, level, difficulty (question type) and correct option ids. */
class StubInterviewQuestion(
    val id: Long,
    val topic: String,
    val subgroup: String,
    val level: String,
    val difficulty: String,
    val text: Map<String, String>,
    val options: List<StubInterviewOption>,
    val correct: Set<Long>,
    val explanation: Map<String, String>,
)

class StubInterviewAttempt(
    val id: String,
    val userId: Long,
    val label: String,
    val language: String,
    val topics: List<String>,
    val level: String,
    val questionIds: List<Long>,
    val startedAt: Instant = Instant.now(),
    var answers: Map<Long, List<Long>>? = null,
    var completedAt: Instant? = null,
)

class StubInterviewSaved(val quizId: Long, val attemptId: String, val savedAt: Instant = Instant.now())

/** A user's plan: "free", "annual" (until [expiresAt]) or "lifetime"; free attempts left. */
class StubInterviewPlan(var plan: String = "free", var expiresAt: Instant? = null, var freeRemaining: Int = FREE_ATTEMPTS)

class StubInterviewOrder(val code: String, val userId: Long, val plan: String, var paid: Boolean = false)

class InterviewState {
    /** Topic slug -> name per language, and its subgroups code -> name per language. */
    val topics = linkedMapOf<String, Pair<Map<String, String>, Map<String, Map<String, String>>>>()
    val levels = linkedMapOf<String, Map<String, String>>()
    val difficulties = linkedMapOf<String, Map<String, String>>()
    val questions = mutableListOf<StubInterviewQuestion>()
    val attempts = mutableListOf<StubInterviewAttempt>()
    val plans = mutableMapOf<Long, StubInterviewPlan>()
    /** User id -> saved questions, newest last. */
    val saved = mutableMapOf<Long, MutableList<StubInterviewSaved>>()
    val orders = mutableListOf<StubInterviewOrder>()
    var dailyLimit = 10
    /** Minutes an attempt lasts. */
    var durationMinutes = 15
}

const val FREE_ATTEMPTS = 3
private const val FREE_QUESTIONS = 5
private const val PAID_QUESTIONS = 10
private const val MAX_TOPICS = 3
/** The app's INTERVIEW_OPTION_SEP: an option's text, then why it is wrong. */
private const val OPTION_SEP = "\n\n---\n"

val StubServer.interview: InterviewState get() = state { InterviewState() }

fun StubServer.interviewPlan(userId: Long): StubInterviewPlan = interview.plans.getOrPut(userId) { StubInterviewPlan() }

private fun Map<String, String>.inLang(language: String?) = this[language] ?: this["en"] ?: values.first()

private fun StubInterviewPlan.isPaid() =
    plan == "lifetime" || (plan == "annual" && (expiresAt?.isAfter(Instant.now()) ?: false))

private fun StubServer.attemptsToday(userId: Long): Int {
    val today = LocalDate.now(ZoneId.systemDefault())
    return interview.attempts.count { it.userId == userId && it.startedAt.atZone(ZoneId.systemDefault()).toLocalDate() == today }
}

private fun Call.ownAttempt(userId: Long): StubInterviewAttempt =
    server.interview.attempts.find { it.id == param("attemptId") }?.takeIf { it.userId == userId } ?: notFound("Attempt not found")

private fun StubServer.question(id: Long) = interview.questions.first { it.id == id }

private fun StubInterviewQuestion.optionDtos(language: String, withAnswers: Boolean) = options.map { o ->
    val wrongNote = o.why.takeIf { withAnswers && it.isNotEmpty() }?.inLang(language)
    InterviewOptionDto(
        id = o.id,
        label = o.label,
        text = o.text.inLang(language) + (wrongNote?.let { OPTION_SEP + it } ?: ""),
        isCorrect = if (withAnswers) o.id in correct else null,
    )
}

/** Exact-set scoring: an answer is right when it picks all correct options and nothing else. */
private fun StubInterviewQuestion.isRight(selected: Collection<Long>?) = selected.orEmpty().toSet() == correct

private fun StubServer.result(a: StubInterviewAttempt): InterviewResultDto {
    val answers = a.answers ?: badRequest("Attempt not submitted", "ATTEMPT_NOT_SUBMITTED")
    val items = a.questionIds.map { id ->
        val q = question(id)
        InterviewResultItemDto(
            questionId = id,
            question = q.text.inLang(a.language),
            options = q.optionDtos(a.language, withAnswers = true),
            selectedOptionIds = answers[id].orEmpty(),
            correctOptionIds = q.correct.toList(),
            correct = q.isRight(answers[id]),
            explanation = q.explanation.inLang(a.language),
        )
    }
    val correct = items.count { it.correct == true }
    return InterviewResultDto(correct, items.size, correct * 100.0 / items.size, items)
}

fun StubServer.registerInterview() {
    seedInterview()

    get("interview-practice/metadata") {
        val lang = query("language") ?: "vi"
        fun count(filter: (StubInterviewQuestion) -> Boolean) = interview.questions.count(filter).toLong()
        InterviewMetadataDto(
            topics = interview.topics.map { (slug, value) ->
                InterviewChoiceDto(
                    slug = slug, name = value.first.inLang(lang), questionCount = count { it.topic == slug },
                    subgroups = value.second.map { (code, names) ->
                        InterviewChoiceDto(code = code, name = names.inLang(lang), questionCount = count { it.topic == slug && it.subgroup == code })
                    },
                )
            },
            levels = interview.levels.map { (slug, names) -> InterviewChoiceDto(slug = slug, name = names.inLang(lang), questionCount = count { it.level == slug }) },
            difficulties = interview.difficulties.map { (slug, names) ->
                InterviewChoiceDto(slug = slug, name = names.inLang(lang), questionCount = count { it.difficulty == slug })
            },
            maxTopics = MAX_TOPICS,
            freeQuestionCount = FREE_QUESTIONS,
            paidQuestionCount = PAID_QUESTIONS,
            defaultDurationMinutes = interview.durationMinutes,
        )
    }
    get("interview-practice/availability") {
        val me = user()
        val plan = interviewPlan(me.id)
        InterviewAvailabilityDto(
            plan = plan.plan,
            freeRemaining = plan.freeRemaining,
            dailyRemaining = (interview.dailyLimit - attemptsToday(me.id)).coerceAtLeast(0),
            expiresAt = plan.expiresAt?.toString(),
            annualExpired = plan.plan == "annual" && !plan.isPaid(),
        )
    }
    get("interview-practice/hub-stats") {
        val mine = interview.attempts.filter { it.userId == user().id && it.answers != null }
        InterviewHubStatsDto(
            bestScore = mine.maxOfOrNull { result(it).correctPercent ?: 0.0 },
            lastAttempt = mine.mapNotNull { it.completedAt }.maxOrNull()?.toString(),
        )
    }
    get("interview-practice/history") {
        val me = user()
        val page = intQuery("page") ?: 0
        val size = (intQuery("size") ?: 8).coerceAtLeast(1)
        val rows = interview.attempts.filter { it.userId == me.id && it.answers != null }
            .sortedByDescending { it.completedAt }
            .drop(page * size).take(size)
            .map { a ->
                val r = result(a)
                InterviewHistoryItemDto(a.id, a.label, a.topics, a.level, r.correctCount, r.totalQuestions, a.completedAt.toString())
            }
        InterviewHistoryPageDto(rows)
    }
    post("interview-practice/attempts") {
        val me = user()
        val body = body<InterviewStartRequestDto>()
        val plan = interviewPlan(me.id)
        val paid = plan.isPaid()
        if (body.topics.isEmpty() || body.topics.size > MAX_TOPICS) badRequest("Pick 1 to $MAX_TOPICS topics", "INVALID_TOPICS")
        if (attemptsToday(me.id) >= interview.dailyLimit) fail(429, "DAILY_LIMIT_REACHED", "No attempts left today")
        if (!paid && plan.freeRemaining <= 0) fail(402, "PLAN_REQUIRED", "Free attempts used up")
        // Leaving out questions answered correctly before is a paid-plan option.
        if (body.excludeAnsweredCorrect && !paid) forbidden("Paid plan only")
        val answeredRight = interview.attempts.filter { it.userId == me.id }
            .flatMap { a -> a.answers.orEmpty().filter { (id, sel) -> question(id).isRight(sel) }.keys }.toSet()
        val subgroups = body.subgroups.orEmpty().map { it.substringBefore(':') to it.substringAfter(':') }
        val picked = interview.questions
            .filter { it.topic in body.topics && it.level == body.level && it.difficulty == body.difficulty }
            .filter { q -> subgroups.none { it.first == q.topic } || subgroups.any { it.first == q.topic && it.second == q.subgroup } }
            .filter { !body.excludeAnsweredCorrect || it.id !in answeredRight }
            .take(if (paid) PAID_QUESTIONS else FREE_QUESTIONS)
        if (picked.isEmpty()) badRequest("No questions match", "NO_QUESTIONS")
        if (!paid) plan.freeRemaining--
        val attempt = StubInterviewAttempt("att-${newId()}", me.id, body.criteriaLabel, body.language, body.topics, body.level, picked.map { it.id })
        interview.attempts += attempt
        InterviewAttemptDto(
            attemptId = attempt.id,
            config = InterviewConfigDto(body.criteriaLabel, interview.durationMinutes, picked.size),
            questions = picked.map { q ->
                InterviewQuestionDto(q.id, q.text.inLang(body.language), q.optionDtos(body.language, withAnswers = false), q.correct.size > 1)
            },
        )
    }
    post("interview-practice/attempts/{attemptId}/submit") {
        val attempt = ownAttempt(user().id)
        if (attempt.answers != null) conflict("ATTEMPT_SUBMITTED", "Attempt already submitted")
        val body = body<InterviewSubmitRequestDto>()
        attempt.answers = body.answers.filter { it.questionId in attempt.questionIds }.associate { it.questionId to it.selectedOptionIds }
        attempt.completedAt = Instant.now()
        result(attempt)
    }
    get("interview-practice/attempts/{attemptId}/result") { result(ownAttempt(user().id)) }

    get("interview-practice/saved-questions/quiz-ids") {
        InterviewSavedQuizIdsDto(interview.saved[user().id].orEmpty().map { it.quizId })
    }
    get("interview-practice/saved-questions") {
        val me = user()
        val all = interview.saved[me.id].orEmpty().sortedByDescending { it.savedAt }
        val size = (intQuery("size") ?: 20).coerceAtLeast(1)
        val rows = all.drop((intQuery("page") ?: 0) * size).take(size).map { s ->
            val a = interview.attempts.first { it.id == s.attemptId }
            val q = question(s.quizId)
            val selected = a.answers?.get(q.id).orEmpty()
            InterviewSavedQuestionDto(
                quizId = q.id,
                savedAt = s.savedAt.toString(),
                topicLabel = interview.topics.getValue(q.topic).first.inLang(a.language),
                level = interview.levels.getValue(q.level).inLang(a.language),
                wasCorrect = q.isRight(selected),
                snapshot = InterviewSavedSnapshotDto(
                    q.text.inLang(a.language), q.optionDtos(a.language, true), selected, q.correct.toList(),
                    q.explanation.inLang(a.language), q.isRight(selected),
                ),
            )
        }
        mapOf("totalElements" to all.size, "data" to rows)
    }
    post("interview-practice/saved-questions") {
        val me = user()
        val body = body<InterviewSaveQuestionRequestDto>()
        val attempt = interview.attempts.find { it.id == body.attemptId && it.userId == me.id } ?: notFound("Attempt not found")
        if (body.quizId !in attempt.questionIds) badRequest("Question not in attempt")
        val mine = interview.saved.getOrPut(me.id) { mutableListOf() }
        if (mine.none { it.quizId == body.quizId }) mine += StubInterviewSaved(body.quizId, attempt.id)
        Unit
    }
    delete("interview-practice/saved-questions/{quizId}") {
        val removed = interview.saved[user().id]?.removeAll { it.quizId == longParam("quizId") } ?: false
        if (!removed) notFound("Not saved")
        Unit
    }
    post("interview-practice/saved-questions/bulk") {
        val me = user()
        val body = body<InterviewBulkSaveRequestDto>()
        val attempt = interview.attempts.find { it.id == body.attemptId && it.userId == me.id } ?: notFound("Attempt not found")
        val answers = attempt.answers ?: badRequest("Attempt not submitted", "ATTEMPT_NOT_SUBMITTED")
        val ids = attempt.questionIds.filter { !body.wrongOnly || !question(it).isRight(answers[it]) }
        val mine = interview.saved.getOrPut(me.id) { mutableListOf() }
        val already = ids.count { id -> mine.any { it.quizId == id } }
        ids.filter { id -> mine.none { it.quizId == id } }.forEach { mine += StubInterviewSaved(it, attempt.id) }
        InterviewBulkSaveResponseDto(savedCount = ids.size - already, alreadySavedCount = already, quizIds = ids)
    }

    post("interview-practice/checkout") {
        val me = user()
        val plan = body<InterviewCheckoutRequestDto>().plan.lowercase()
        if (plan != "annual" && plan != "lifetime") badRequest("Unknown plan", "INVALID_PLAN")
        val order = StubInterviewOrder("IVP${newId()}", me.id, plan)
        interview.orders += order
        OrderCheckoutResponseDto(paymentUrl = "${server.baseUrl}interview-practice/payment-page?orderCode=${order.code}")
    }
    // The stand-in payment page: it never takes a payment, so the order stays unpaid.
    get("interview-practice/payment-page") {
        MockResponse().setHeader("Content-Type", "text/html").setBody("<html><body>Payment stand-in: order ${query("orderCode")} unpaid</body></html>")
    }
}

private fun StubServer.seedInterview() {
    val s = interview
    s.topics["kotlin"] = mapOf("vi" to "Kotlin", "en" to "Kotlin") to mapOf(
        "coroutines" to mapOf("vi" to "Coroutine", "en" to "Coroutines"),
        "collections" to mapOf("vi" to "Tập hợp", "en" to "Collections"),
    )
    s.topics["sql"] = mapOf("vi" to "Cơ sở dữ liệu SQL", "en" to "SQL databases") to mapOf(
        "joins" to mapOf("vi" to "Phép nối", "en" to "Joins"),
    )
    s.levels["junior"] = mapOf("vi" to "Mới vào nghề", "en" to "Junior")
    s.levels["senior"] = mapOf("vi" to "Nhiều kinh nghiệm", "en" to "Senior")
    s.difficulties["theoretical"] = mapOf("vi" to "Lý thuyết", "en" to "Theory")
    s.difficulties["practical"] = mapOf("vi" to "Thực hành", "en" to "Practice")

    var optionId = 1L
    fun q(id: Long, topic: String, sub: String, level: String, diff: String, vi: String, en: String,
          options: List<Triple<String, String, String?>>, correct: Set<Int>, explain: String) {
        val opts = options.mapIndexed { i, (oVi, oEn, why) ->
            StubInterviewOption(optionId++, ('A' + i).toString(), mapOf("vi" to oVi, "en" to oEn), why?.let { mapOf("vi" to it, "en" to it) } ?: emptyMap())
        }
        s.questions += StubInterviewQuestion(id, topic, sub, level, diff, mapOf("vi" to vi, "en" to en), opts,
            correct.map { opts[it].id }.toSet(), mapOf("vi" to explain, "en" to explain))
    }
    q(9001, "kotlin", "coroutines", "junior", "theoretical", "launch trả về gì?", "What does launch return?",
        listOf(Triple("Job", "Job", null), Triple("Deferred", "Deferred", "Deferred comes from async."), Triple("Unit", "Unit", "launch returns a handle.")),
        setOf(0), "launch returns a Job.")
    q(9002, "kotlin", "coroutines", "junior", "theoretical", "Hàm nào tạm dừng?", "Which functions suspend?",
        listOf(Triple("delay", "delay", null), Triple("Thread.sleep", "Thread.sleep", "It blocks the thread."), Triple("await", "await", null)),
        setOf(0, 2), "delay and await suspend; Thread.sleep blocks.")
    q(9003, "kotlin", "collections", "junior", "theoretical", "listOf tạo danh sách gì?", "What does listOf create?",
        listOf(Triple("Danh sách chỉ đọc", "A read-only list", null), Triple("Danh sách thay đổi được", "A mutable list", "That is mutableListOf.")),
        setOf(0), "listOf gives a read-only List.")
    q(9004, "kotlin", "collections", "junior", "theoretical", "map trên List trả về gì?", "What does map on a List return?",
        listOf(Triple("List mới", "A new List", null), Triple("Chính List đó", "The same List", "map does not change the list.")),
        setOf(0), "map returns a new list.")
    q(9005, "sql", "joins", "junior", "theoretical", "INNER JOIN giữ những dòng nào?", "Which rows does INNER JOIN keep?",
        listOf(Triple("Dòng khớp ở cả hai bảng", "Rows matching in both tables", null), Triple("Mọi dòng bảng trái", "All left-table rows", "That is LEFT JOIN.")),
        setOf(0), "INNER JOIN keeps matching rows only.")
    q(9006, "kotlin", "coroutines", "senior", "practical", "Dispatcher nào cho I/O?", "Which dispatcher is for I/O?",
        listOf(Triple("Dispatchers.IO", "Dispatchers.IO", null), Triple("Dispatchers.Main", "Dispatchers.Main", "Main runs on the UI thread.")),
        setOf(0), "Dispatchers.IO is sized for blocking I/O.")
}
