// Stands for: the REST server's study-diary endpoints (streak, study time, daily lecture log, weekly
// summaries), all computed from the lecture video events that `lectures/video-event` records.
package com.selnovik.stubs

import com.selnovik.core.network.model.DailyCheckInDto
import com.selnovik.core.network.model.DailyLectureLogDto
import com.selnovik.core.network.model.StreakDto
import com.selnovik.core.network.model.StudyTimeDto
import com.selnovik.core.network.model.WeeklyStudyLogDto
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.IsoFields

/** The server's calendar zone: days and weeks are the days of this zone. */
private val DIARY_ZONE: ZoneId get() = ZoneId.systemDefault()

private fun StubLectureEvent.day(): LocalDate = at.atZone(DIARY_ZONE).toLocalDate()

/** Seconds watched, as HEARTBEAT events report them (PLAY carries the video length instead). */
private fun List<StubLectureEvent>.watchedMinutes(): Int = filter { it.action == "HEARTBEAT" }.sumOf { it.watchDuration ?: 0 } / 60

private fun Call.myEvents(): List<StubLectureEvent> {
    val me = user()
    if (longQuery("userId") != me.id) forbidden("Not your diary")
    return server.lectureEvents.filter { it.userId == me.id }
}

private fun Call.dateQuery(name: String): LocalDate? =
    query(name)?.let { runCatching { LocalDate.parse(it) }.getOrNull() ?: badRequest("Bad date: $it") }

private fun percentChange(now: Int, before: Int): Double? = if (before == 0) null else (now - before) * 100.0 / before

fun StubServer.registerStudyDiary() {
    get("study-diary/streak") {
        val events = myEvents()
        val days = events.map { it.day() }.toSortedSet()
        val today = LocalDate.now(DIARY_ZONE)
        // The current streak ends today, or yesterday while today has no study yet.
        var cursor = if (today in days) today else today.minusDays(1)
        var current = 0
        while (cursor in days) { current++; cursor = cursor.minusDays(1) }
        var longest = 0
        var run = 0
        var previous: LocalDate? = null
        days.forEach { d -> run = if (previous?.plusDays(1) == d) run + 1 else 1; longest = maxOf(longest, run); previous = d }
        val week = (6 downTo 0).map { today.minusDays(it.toLong()) }
        val byDay = events.groupBy { it.day() }
        StreakDto(
            currentStreak = current,
            longestStreak = longest,
            weeklyStatus = week.map { DailyCheckInDto(it.toString(), it in days) },
            avgMinutesPerSession = if (days.isEmpty()) 0.0 else events.watchedMinutes().toDouble() / days.size,
            avgLecturesPerSession = if (days.isEmpty()) 0.0 else byDay.values.sumOf { e -> e.map { it.lectureId }.distinct().size }.toDouble() / days.size,
            totalWeeklyLectures = events.filter { it.day() >= week.first() }.map { it.lectureId }.distinct().size,
        )
    }
    get("study-diary/study-time") {
        val events = myEvents()
        val today = LocalDate.now(DIARY_ZONE)
        val weekStart = today.minusDays((today.dayOfWeek.value - 1).toLong())
        fun minutes(from: LocalDate, to: LocalDate) = events.filter { it.day() in from..to }.watchedMinutes()
        val todayMinutes = minutes(today, today)
        val weekMinutes = minutes(weekStart, today)
        StudyTimeDto(
            todayMinutes = todayMinutes,
            todayChangePercent = percentChange(todayMinutes, minutes(today.minusDays(1), today.minusDays(1))),
            weekMinutes = weekMinutes,
            weekChangePercent = percentChange(weekMinutes, minutes(weekStart.minusDays(7), weekStart.minusDays(1))),
        )
    }
    // One row per lecture and day within start..end (both inclusive), oldest first.
    get("study-diary/daily") {
        val start = dateQuery("start") ?: LocalDate.MIN
        val end = dateQuery("end") ?: LocalDate.MAX
        val lectures = courses.courses.flatMap { c -> c.lectures.map { it.id to (c to it) } }.toMap()
        myEvents().filter { it.day() in start..end }
            .groupBy { it.day() to it.lectureId }
            .map { (key, events) ->
                val (course, lecture) = lectures.getValue(key.second)
                DailyLectureLogDto(
                    courseId = course.id,
                    courseTitle = course.title,
                    lectureId = lecture.id,
                    title = lecture.title,
                    startTime = events.minOf { it.at }.toString(),
                    durationMinutes = events.watchedMinutes().toLong(),
                    completed = events.any { it.action == "END" },
                )
            }
            .sortedBy { it.startTime }
    }
    // One row per ISO week with any study, oldest first.
    get("study-diary/weekly") {
        val start = dateQuery("start") ?: LocalDate.MIN
        val end = dateQuery("end") ?: LocalDate.MAX
        myEvents().filter { it.day() in start..end }
            .groupBy { it.day().get(IsoFields.WEEK_BASED_YEAR) to it.day().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) }
            .map { (week, events) ->
                WeeklyStudyLogDto(
                    year = week.first,
                    weekOfYear = week.second,
                    lecturesWatched = events.map { it.lectureId }.distinct().size,
                    lecturesCompleted = events.filter { it.action == "END" }.map { it.lectureId }.distinct().size,
                    totalMinutes = events.watchedMinutes(),
                    quizzesCompleted = 0,
                )
            }
            .sortedWith(compareBy({ it.year }, { it.weekOfYear }))
    }
}
