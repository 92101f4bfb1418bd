// Stands for: the REST server's course endpoints - published courses, course by slug, enrollments
// and free trials, orders and checkout (the payment gateway is a stand-in that always leaves the
// order unpaid), the video play list, lecture tutorials, lecture video events, lecture quizzes,
// and final tests (a pass issues a certificate).
package com.selnovik.stubs

import com.selnovik.core.network.model.CourseCategoryDto
import com.selnovik.core.network.model.CourseDto
import com.selnovik.core.network.model.EnrolledCourseDto
import com.selnovik.core.network.model.EnrolledCourseInfoDto
import com.selnovik.core.network.model.EnrolledStudentDto
import com.selnovik.core.network.model.FinalTestCourseDto
import com.selnovik.core.network.model.FinalTestQuestionDto
import com.selnovik.core.network.model.FinalTestQuestionSetDto
import com.selnovik.core.network.model.FinalTestSubmitRequestDto
import com.selnovik.core.network.model.FinalTestSubmitResultDto
import com.selnovik.core.network.model.FinalTestTodoDto
import com.selnovik.core.network.model.LectureDto
import com.selnovik.core.network.model.LectureTutorialDto
import com.selnovik.core.network.model.OrderCheckoutRequestDto
import com.selnovik.core.network.model.OrderCheckoutResponseDto
import com.selnovik.core.network.model.OrderCreateRequestDto
import com.selnovik.core.network.model.OrderCreateResponseDto
import com.selnovik.core.network.model.QuizDto
import com.selnovik.core.network.model.QuizOptionDto
import com.selnovik.core.network.model.QuizResultDto
import com.selnovik.core.network.model.QuizSubmitRequestDto
import com.selnovik.core.network.model.TopicDto
import com.selnovik.core.network.model.TrialEnrollRequestDto
import com.selnovik.core.network.model.VideoEventRequestDto
import com.selnovik.core.network.model.VideoEventResponseDto
import java.time.Instant
import okhttp3.mockwebserver.MockResponse

/** A lecture; [durationMinutes] as the server sends `duration`. */
class StubLecture(
    val id: Long,
    val courseId: Long,
    val title: String,
    val durationMinutes: Double,
    val orderNumber: Int,
    val isPreview: Boolean = false,
    val description: String? = null,
)

class StubTopic(val id: Long, val title: String, val orderNumber: Int, val lectures: List<StubLecture>)

class StubCourse(
    val id: Long,
    val title: String,
    val slug: String,
    val summary: String,
    val description: String,
    /** Price in VND; 0 for a free course. */
    val price: Double,
    val allowFreeTrial: Boolean,
    val language: String,
    val category: String,
    val instructorName: String,
    val topics: List<StubTopic>,
    /** Creation order: the catalog lists the newest first. */
    val createdAt: Long,
) {
    val isFree get() = price <= 0.0
    /** Lectures in course order: topic order, then lecture order. */
    val lectures: List<StubLecture> get() = topics.sortedBy { it.orderNumber }.flatMap { t -> t.lectures.sortedBy { it.orderNumber } }
}

/** One student's enrollment: TRIAL (preview lectures only) or ACTIVE, with study progress. */
class StubEnrollment(
    val id: Long,
    val userId: Long,
    val courseId: Long,
    var status: String,
    val enrolledAt: Instant = Instant.now(),
    val completedLectureIds: MutableSet<Long> = linkedSetOf(),
    var lastLectureId: Long? = null,
    var lastPosition: Int = 0,
    /**
     * The viewing session handed out with the play list (one per enrollment here); events from any
     * other session are told to stop, as when another device has taken over.
     */
    var sessionId: String? = null,
)

class StubOrder(val id: Long, val code: String, val userId: Long, val courseIds: List<Long>, var paid: Boolean = false)

/** A quiz question (lecture quiz or final-test question) with its correct option ids. */
class StubQuestion(
    val id: Long,
    val lectureId: Long,
    val question: String,
    val options: List<QuizOptionDto>,
    val correctOptionIds: Set<Long>,
    val explanation: String? = null,
) {
    val multipleCorrect get() = correctOptionIds.size > 1
}

class StubFinalTest(
    val id: Long,
    val courseId: Long,
    var durationMinutes: Int,
    val thresholdPercent: Double,
    val questions: List<StubQuestion>,
)

/** A certificate issued by a passed final test. */
class StubCertificate(val id: Long, val userId: Long, val courseId: Long, val code: String, val issuedAt: Instant = Instant.now())

/**
 * One lecture video event as the server recorded it (PLAY, PAUSE, SEEK, HEARTBEAT, END), with the
 * seconds watched ([watchDuration], HEARTBEAT) and the position. The study diary reads these.
 */
class StubLectureEvent(
    val userId: Long,
    val courseId: Long,
    val lectureId: Long,
    val action: String,
    val watchDuration: Int?,
    val position: Int?,
    val at: Instant = Instant.now(),
)

class CoursesState {
    val courses = mutableListOf<StubCourse>()
    val enrollments = mutableListOf<StubEnrollment>()
    val orders = mutableListOf<StubOrder>()
    val quizzes = mutableListOf<StubQuestion>()
    val finalTests = mutableListOf<StubFinalTest>()
    /** Passed final tests' certificates, for the profile's certificate endpoints. */
    val certificates = mutableListOf<StubCertificate>()
    /** Every lecture video event received, oldest first (shared with the study diary). */
    val lectureEvents = mutableListOf<StubLectureEvent>()
}

val StubServer.courses: CoursesState get() = state { CoursesState() }

/** The lecture video events recorded by `lectures/video-event`, oldest first. */
val StubServer.lectureEvents: List<StubLectureEvent> get() = courses.lectureEvents

fun StubServer.enrollmentOf(userId: Long, courseId: Long): StubEnrollment? =
    courses.enrollments.find { it.userId == userId && it.courseId == courseId }

/** Whether every lecture of the enrollment's course is completed. */
private fun StubServer.allDone(e: StubEnrollment): Boolean =
    courseById(e.courseId).lectures.all { it.id in e.completedLectureIds }

private fun StubServer.courseById(id: Long): StubCourse = courses.courses.find { it.id == id } ?: notFound("Course not found")

/**
 * Which lectures an enrollment may open: a trial only the preview lectures, a full enrollment all.
 * (The order in which lectures open is the app's: it plays the next one as soon as one ends,
 * without waiting for the server to record the end.)
 */
private fun isOpen(e: StubEnrollment, lecture: StubLecture): Boolean = lecture.isPreview || e.status == "APPROVED"

private fun StubCourse.toDto(e: StubEnrollment?, withTopics: Boolean) = CourseDto(
    id = id, title = title, slug = slug, summary = summary,
    description = if (withTopics) description else null,
    price = price, discount = 0.0, totalPrice = price, currency = "VND",
    totalLectures = lectures.size, duration = lectures.sumOf { it.durationMinutes },
    totalEnrolled = 0, allowFreeTrial = allowFreeTrial, allowInstallment = false,
    courseType = if (isFree) "FREE" else "PAID", courseLanguage = language,
    isEnrolled = e != null, enrollmentStatus = e?.status, instructorName = instructorName,
    category = CourseCategoryDto(id = category.hashCode().toLong(), name = category, slug = category.lowercase()),
    topics = if (!withTopics) null else topics.map { t ->
        TopicDto(t.id, t.title, t.orderNumber, t.lectures.map { l ->
            LectureDto(id = l.id, title = l.title, duration = l.durationMinutes, orderNumber = l.orderNumber, isPreview = l.isPreview)
        })
    },
)

private fun StubQuestion.toQuizDto() = QuizDto(id, lectureId, question, explanation, options, multipleCorrect)

/** Exact-set scoring: an answer is right when it picks all correct options and nothing else. */
private fun StubQuestion.isRight(selected: Collection<Long>) = selected.toSet() == correctOptionIds

fun StubServer.registerCourses() {
    seedCourses()

    get("courses/publish-list") {
        val search = query("search")?.trim()?.lowercase()
        val type = query("courseType")
        val language = query("courseLanguage")
        val me = userOrNull()
        val items = courses.courses
            .filter { search.isNullOrEmpty() || search in it.title.lowercase() }
            .filter { type == null || (type == "FREE") == it.isFree }
            .filter { language == null || it.language == language }
            .sortedByDescending { it.createdAt }
            .map { c -> c.toDto(me?.let { enrollmentOf(it.id, c.id) }, withTopics = false) }
        page(items, intQuery("page") ?: 0, intQuery("size") ?: 20)
    }

    get("courses/slug/{slug}") {
        val course = courses.courses.find { it.slug == param("slug") } ?: notFound("Course not found")
        course.toDto(userOrNull()?.let { enrollmentOf(it.id, course.id) }, withTopics = true)
    }

    get("enrollments/enrolled-courses") {
        val me = user()
        if (longQuery("userId") != me.id) forbidden("Not your enrollments")
        courses.enrollments.filter { it.userId == me.id }.map { e ->
            val c = courseById(e.courseId)
            val done = c.lectures.count { it.id in e.completedLectureIds }
            EnrolledCourseDto(
                enrollmentId = e.id,
                student = EnrolledStudentDto(),
                course = EnrolledCourseInfoDto(c.id, c.title, c.slug, null),
                status = e.status,
                studyProgress = if (c.lectures.isEmpty()) 0.0 else done * 100.0 / c.lectures.size,
                lecturesPerCourse = "$done/${c.lectures.size}",
                completed = allDone(e),
                enrolledAt = e.enrolledAt.toString(),
            )
        }
    }

    post("enrollments/trial") {
        val me = user()
        val course = courseById(body<TrialEnrollRequestDto>().courseId)
        if (enrollmentOf(me.id, course.id) != null) conflict("ALREADY_ENROLLED", "Already enrolled in this course")
        // A free course is joined in full through this call; a paid one only as a trial, if it offers one.
        val status = when {
            course.isFree -> "APPROVED"
            course.allowFreeTrial -> "TRIAL"
            else -> badRequest("This course has no free trial", "TRIAL_NOT_ALLOWED")
        }
        val e = StubEnrollment(newId(), me.id, course.id, status).also { courses.enrollments += it }
        EnrolledCourseDto(enrollmentId = e.id, course = EnrolledCourseInfoDto(course.id, course.title, course.slug), status = status, studyProgress = 0.0, completed = false)
    }

    post("orders/create") {
        val me = user()
        val items = body<OrderCreateRequestDto>().items
        if (items.isEmpty()) badRequest("No items")
        items.forEach { item ->
            val course = courseById(item.courseId)
            if (course.isFree) badRequest("A free course cannot be bought", "COURSE_FREE")
            if (enrollmentOf(me.id, course.id)?.status == "APPROVED") conflict("ALREADY_ENROLLED", "Already enrolled in this course")
        }
        val id = newId()
        val order = StubOrder(id, "ORD$id", me.id, items.map { it.courseId }).also { courses.orders += it }
        OrderCreateResponseDto(order.id, order.code)
    }

    post("orders/checkout") {
        val me = user()
        val code = body<OrderCheckoutRequestDto>().orderCode
        val order = courses.orders.find { it.code == code && it.userId == me.id } ?: notFound("Order not found")
        if (order.paid) conflict("ORDER_PAID", "Order already paid")
        OrderCheckoutResponseDto(paymentUrl = "${baseUrl}payment-gateway/pay?orderCode=${order.code}")
    }

    // The payment page: a stand-in gateway that never takes money. It only offers the app's return
    // link, which leaves the order unpaid.
    get("payment-gateway/pay") {
        val code = query("orderCode") ?: badRequest("orderCode missing")
        MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(
            "<html><body><p>Stand-in payment page: order $code was not paid.</p>" +
                "<a href=\"selnovik://payment/result?orderCode=$code\">Return to the app</a></body></html>",
        )
    }

    get("courses/{courseId}/video-play-list") {
        val me = user()
        if (longQuery("studentId") != me.id) forbidden("Not your play list")
        val course = courseById(longParam("courseId"))
        val e = enrollmentOf(me.id, course.id) ?: forbidden("Not enrolled in this course")
        if (e.sessionId == null) e.sessionId = server.token()
        course.toDto(e, withTopics = true).copy(
            sessionId = e.sessionId,
            lastLectureId = e.lastLectureId,
            lastPosition = e.lastPosition,
            completedLectureIds = e.completedLectureIds.toList(),
        )
    }

    get("lectures/{lectureId}/tutorials") {
        val me = user()
        val lecture = courses.courses.flatMap { it.lectures }.find { it.id == longParam("lectureId") } ?: notFound("Lecture not found")
        val e = enrollmentOf(me.id, lecture.courseId) ?: forbidden("Not enrolled in this course")
        if (header("X-Session-Id").isNullOrBlank() || header("X-Session-Id") != e.sessionId) forbidden("Unknown viewing session")
        if (!isOpen(e, lecture)) forbidden("This lecture is locked")
        LectureTutorialDto(
            id = lecture.id, title = lecture.title, description = lecture.description,
            videoUrl = "https://video.example/lectures/${lecture.id}/index.m3u8",
            duration = lecture.durationMinutes, orderNumber = lecture.orderNumber, isPreview = lecture.isPreview,
        )
    }

    post("lectures/video-event") {
        val me = user()
        val event = body<VideoEventRequestDto>()
        val lecture = courses.courses.flatMap { it.lectures }.find { it.id == event.lectureId } ?: notFound("Lecture not found")
        val e = enrollmentOf(me.id, lecture.courseId) ?: forbidden("Not enrolled in this course")
        if (event.action !in setOf("PLAY", "PAUSE", "SEEK", "HEARTBEAT", "END")) badRequest("Unknown action")
        // Another session (another device) owns the viewing; this one is told to stop.
        if (header("X-Session-Id") != e.sessionId) return@post VideoEventResponseDto(nextAction = "STOP_OTHER_DEVICE")
        courses.lectureEvents += StubLectureEvent(me.id, lecture.courseId, lecture.id, event.action, event.watchDuration, event.position)
        e.lastLectureId = lecture.id
        event.position?.let { e.lastPosition = it }
        if (event.action != "END") return@post VideoEventResponseDto()
        e.completedLectureIds += lecture.id
        e.lastPosition = 0
        val test = courses.finalTests.find { it.courseId == lecture.courseId }
        if (allDone(e) && test != null && courses.certificates.none { it.userId == me.id && it.courseId == test.courseId }) {
            VideoEventResponseDto(nextAction = "TAKE_FINAL_TEST", finalTestId = test.id)
        } else {
            VideoEventResponseDto(nextAction = "NEXT_LECTURE")
        }
    }

    get("quizzes/lecture/{lectureId}") {
        user()
        courses.quizzes.filter { it.lectureId == longParam("lectureId") }.map { it.toQuizDto() }
    }

    post("quizzes/submit") {
        val me = user()
        val request = body<QuizSubmitRequestDto>()
        if (request.userId != me.id) forbidden("Not your quiz")
        val results = request.selectedOptions.map { answer ->
            val q = courses.quizzes.find { it.id == answer.quizId } ?: notFound("Quiz not found")
            QuizResultDto(
                quizId = q.id, lectureId = q.lectureId, question = q.question,
                correct = q.isRight(answer.selectedOptionIds), score = if (q.isRight(answer.selectedOptionIds)) 1.0 else 0.0,
                explanation = q.explanation, correctOptionIds = q.correctOptionIds.toList(), selectedOptionIds = answer.selectedOptionIds,
            )
        }
        // The whole submission passes when every answer is right.
        val passed = results.all { it.correct == true }
        results.map { it.copy(passed = passed) }
    }

    /** The final tests the user may take: courses with every lecture done and no certificate yet. */
    fun Call.pendingTests(): List<StubFinalTest> {
        val me = user()
        return courses.enrollments.filter { it.userId == me.id && it.status == "APPROVED" && allDone(it) }
            .mapNotNull { e -> courses.finalTests.find { it.courseId == e.courseId } }
            .filter { t -> courses.certificates.none { it.userId == me.id && it.courseId == t.courseId } }
    }

    get("final-tests/pending") {
        pendingTests().map { t -> FinalTestTodoDto(t.id, courseById(t.courseId).let { FinalTestCourseDto(it.id, it.title) }) }
    }

    get("final-tests/{finalTestId}/questions") {
        val test = pendingTests().find { it.id == longParam("finalTestId") } ?: forbidden("This final test is not open to you")
        val course = courseById(test.courseId)
        FinalTestQuestionSetDto(
            courseId = course.id, courseTitle = course.title, totalQuestions = test.questions.size,
            durationMinutes = test.durationMinutes, thresholdPass = test.thresholdPercent, isRandom = false,
            startedAt = Instant.now().toString(),
            questions = test.questions.map { FinalTestQuestionDto(it.id, it.lectureId, it.question, it.explanation, it.options, it.multipleCorrect) },
        )
    }

    post("final-tests/{finalTestId}/submit") {
        val me = user()
        val test = pendingTests().find { it.id == longParam("finalTestId") } ?: forbidden("This final test is not open to you")
        val request = body<FinalTestSubmitRequestDto>()
        if (request.courseId != test.courseId) badRequest("Wrong course for this test")
        val answers = request.selectedOptions.associate { it.quizId to it.selectedOptionIds }
        // Every question of the test counts; one left unanswered counts as wrong.
        val correct = test.questions.count { q -> q.isRight(answers[q.id].orEmpty()) }
        val score = correct * 100.0 / test.questions.size
        val passed = score >= test.thresholdPercent
        if (passed) courses.certificates += StubCertificate(newId(), me.id, test.courseId, "CERT-${test.courseId}-${me.id}")
        FinalTestSubmitResultDto(test.courseId, correct, test.questions.size, score, test.thresholdPercent.toInt(), passed)
    }
}

/**
 * Seed: three main courses (free "kotlin-co-ban", paid with trial "android-nang-cao", paid without
 * trial "kien-truc-phan-mem"), a completed free course "git-nhap-mon" with an open final test, 22
 * small filler courses (so the catalog has two pages) and one English course. The seed student is
 * enrolled in "kotlin-co-ban" (nothing done yet) and "git-nhap-mon" (every lecture done).
 */
private fun StubServer.seedCourses() {
    val c = courses
    var created = 0L
    fun course(title: String, slug: String, price: Double, trial: Boolean, lang: String = "vi", topics: List<Pair<String, Int>>): StubCourse {
        val id = newId()
        var order = 0
        val built = topics.mapIndexed { ti, (topicTitle, count) ->
            StubTopic(newId(), topicTitle, ti + 1, (1..count).map { li ->
                order++
                StubLecture(newId(), id, "$topicTitle - bài $li", 10.0 + li, li, isPreview = order == 1, description = "<p>Nội dung bài $li.</p>")
            })
        }
        return StubCourse(id, title, slug, "Tóm tắt: $title", "<p>Mô tả khoá <b>$title</b>.</p>", price, trial, lang, "Lập trình", "Giảng viên A", built, created++)
            .also { c.courses += it }
    }
    fun options(vararg texts: String) = texts.mapIndexed { i, t -> QuizOptionDto(newId(), ('A' + i).toString(), t) }
    fun quiz(lectureId: Long, text: String, opts: List<QuizOptionDto>, correct: List<Int>) =
        StubQuestion(newId(), lectureId, text, opts, correct.map { opts[it].id!! }.toSet(), "<p>Giải thích.</p>")

    repeat(22) { i -> course("Chủ đề nhỏ ${i + 1}", "chu-de-nho-${i + 1}", if (i % 2 == 0) 0.0 else 99000.0, false, topics = listOf("Phần 1" to 1)) }
    course("Kotlin for beginners", "kotlin-for-beginners", 0.0, false, lang = "en", topics = listOf("Part 1" to 1))
    val git = course("Git nhập môn", "git-nhap-mon", 0.0, false, topics = listOf("Cơ bản" to 2))
    course("Kiến trúc phần mềm", "kien-truc-phan-mem", 499000.0, false, topics = listOf("Nguyên lý" to 2))
    course("Android nâng cao", "android-nang-cao", 199000.0, true, topics = listOf("Compose" to 2, "Kiến trúc" to 2))
    val kotlin = course("Kotlin cơ bản", "kotlin-co-ban", 0.0, false, topics = listOf("Làm quen" to 2, "Hàm" to 2))

    val first = kotlin.lectures.first()
    c.quizzes += quiz(first.id, "Từ khoá nào khai báo hằng?", options("var", "val", "fun"), listOf(1))
    c.quizzes += quiz(first.id, "Kiểu nào là số nguyên?", options("Int", "Long", "String"), listOf(0, 1))

    c.finalTests += StubFinalTest(newId(), git.id, 30, 70.0, listOf(
        quiz(git.lectures[0].id, "Lệnh nào tạo kho mới?", options("git init", "git push", "git log"), listOf(0)),
        quiz(git.lectures[0].id, "Lệnh nào xem lịch sử?", options("git log", "git add", "git status"), listOf(0)),
        quiz(git.lectures[1].id, "Lệnh nào gửi lên máy chủ?", options("git push", "git fetch", "git pull"), listOf(0)),
        quiz(git.lectures[1].id, "Những lệnh nào đổi nhánh?", options("git switch", "git checkout", "git merge"), listOf(0, 1)),
    ))
    c.finalTests += StubFinalTest(newId(), kotlin.id, 30, 70.0, listOf(
        quiz(kotlin.lectures.last().id, "Hàm khai báo bằng từ khoá nào?", options("fun", "def", "function"), listOf(0)),
    ))

    val student = users.first { it.username == "student" }
    c.enrollments += StubEnrollment(newId(), student.id, kotlin.id, "APPROVED")
    c.enrollments += StubEnrollment(newId(), student.id, git.id, "APPROVED", completedLectureIds = git.lectures.map { it.id }.toMutableSet())
}
