/*
 * Turns interview-practice API responses into the models the home screens show, for setup,
 * checkout, attempts, results and saved questions. Each public method runs its network call
 * through safeApiCaller, passes an AppResult.Error through unchanged, and maps a success with
 * private extension mappers that drop entries lacking required fields. start returns the attemptId
 * that submit, loadResult, saveQuestion and saveWrong take. User-facing text and date labels come
 * from L10n in the content language held by languageStore, read afresh on every call.
 */
package com.selnovik.feature.home.interview

import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.SafeApiCaller
import com.selnovik.core.network.api.InterviewPracticeApi
import com.selnovik.core.network.model.InterviewAnswerDto
import com.selnovik.core.network.model.InterviewBulkSaveRequestDto
import com.selnovik.core.network.model.InterviewSaveQuestionRequestDto
import com.selnovik.core.network.model.InterviewCheckoutRequestDto
import com.selnovik.core.network.model.InterviewChoiceDto
import com.selnovik.core.network.model.InterviewHistoryItemDto
import com.selnovik.core.network.model.InterviewOptionDto
import com.selnovik.core.network.model.InterviewQuestionDto
import com.selnovik.core.network.model.InterviewResultDto
import com.selnovik.core.network.model.InterviewResultItemDto
import com.selnovik.core.network.model.InterviewSavedQuestionDto
import com.selnovik.core.network.model.InterviewStartRequestDto
import com.selnovik.core.network.model.InterviewSubmitRequestDto
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton repository with no mutable state of its own; paymentsEnabled only chooses which
 * message statusMessage shows when free attempts run out.
 */
@Singleton
class InterviewRepository @Inject constructor(
    private val api: InterviewPracticeApi,
    private val safeApiCaller: SafeApiCaller,
    private val languageStore: ContentLanguageStore,
    private val paymentsEnabled: Boolean,
) {
    /**
     * Metadata and availability are required, so a failure in either fails the whole setup. Stats
     * and history are optional: their errors become a null best score, a null last-attempt label
     * and an empty history.
     */
    suspend fun loadSetup(): AppResult<InterviewSetup> {
        // Both calls run before either error is reported.
        // Topics and their names come in the content language the user picked.
        val metadata = safeApiCaller.call { api.getMetadata(languageStore.current.code) }
        val access = safeApiCaller.call { api.getAvailability() }
        // When both required calls fail, the metadata error is the one returned.
        if (metadata is AppResult.Error) return metadata
        if (access is AppResult.Error) return access
        val meta = (metadata as AppResult.Success).data
        val state = (access as AppResult.Success).data
        // These two calls are made only after both required calls have succeeded.
        val stats = safeApiCaller.call { api.getHubStats() }
        val history = safeApiCaller.call { api.getHistory() }
        // The plan is compared case-insensitively, and a missing plan counts as "free"; only
        // "annual" and "lifetime" count as paid, so "Annual" is paid and "monthly" is not.
        val plan = state.plan?.lowercase() ?: "free"
        val isPaid = plan == "annual" || plan == "lifetime"
        val annualExpired = state.annualExpired == true
        // Missing quota counts become 0, which makes canAttempt false and selects an exhaustion
        // message.
        val dailyRemaining = state.dailyRemaining ?: 0
        val freeRemaining = state.freeRemaining ?: 0
        // The daily quota always applies, while the free quota applies only to unpaid plans. For
        // example, daily 2 and free 0 allow a start on a paid plan but block it on a free one.
        val canAttempt = dailyRemaining > 0 && (isPaid || freeRemaining > 0)
        val statsData = (stats as? AppResult.Success)?.data
        val historyRows = (history as? AppResult.Success)?.data?.data
            .orEmpty()
            .mapNotNull { it.mapHistory() }
        // The defaults 3 topics, 30 questions and 45 minutes fill in missing metadata.
        // attemptsLeft takes the raw nullable count, so a missing value stays null here even
        // though it counted as 0 above.
        return AppResult.Success(
            InterviewSetup(
                topics = meta.topics.orEmpty().mapNotNull { it.mapChoice() }.filter { it.slug.isNotEmpty() },
                levels = meta.levels.orEmpty().mapNotNull { it.mapChoice() },
                difficulties = meta.difficulties.orEmpty().mapNotNull { it.mapChoice() },
                maxTopics = meta.maxTopics ?: 3,
                questionCount = (if (isPaid) meta.paidQuestionCount else meta.freeQuestionCount) ?: 30,
                durationMinutes = meta.defaultDurationMinutes ?: 45,
                attemptsLeft = if (isPaid) state.dailyRemaining else state.freeRemaining,
                bestScore = statsData?.bestScore?.toInt(),
                lastAttemptLabel = statsData?.lastAttempt?.formatWhen(),
                history = historyRows,
                plan = plan,
                paid = isPaid,
                annualExpired = annualExpired,
                canStart = canAttempt,
                statusMessage = statusMessage(
                    isPaid = isPaid,
                    annualExpired = annualExpired,
                    dailyRemaining = dailyRemaining,
                    freeRemaining = freeRemaining,
                    expiresAt = state.expiresAt,
                ),
            ),
        )
    }

    /**
     * Returns the payment URL to open. A success whose URL is missing or blank becomes a localized
     * paymentLinkMissing error.
     */
    suspend fun checkout(plan: String): AppResult<String> =
        safeApiCaller.call { api.checkout(InterviewCheckoutRequestDto(plan)) }.let { result ->
            when (result) {
                is AppResult.Error -> result
                is AppResult.Success -> result.data.paymentUrl?.takeIf { it.isNotBlank() }?.let {
                    AppResult.Success(it)
                }
                    ?: AppResult.Error(text(key = L10nKey.paymentLinkMissing))
            }
        }

    /**
     * An empty subgroup list is sent as null, and any other list is sent as given.
     */
    suspend fun start(
        topics: List<String>,
        level: String,
        difficulty: String,
        criteriaLabel: String,
        excludeAnsweredCorrect: Boolean,
        subgroups: List<String> = emptyList(),
    ): AppResult<StartedAttempt> =
        safeApiCaller.call {
            api.startAttempt(
                InterviewStartRequestDto(
                    topics,
                    level,
                    difficulty,
                    criteriaLabel,
                    // Questions come in the content language the user picked.
                    language = languageStore.current.code,
                    excludeAnsweredCorrect = excludeAnsweredCorrect,
                    // An empty subgroup selection is sent as null
                    subgroups = subgroups.takeIf { it.isNotEmpty() },
                ),
            )
        }.let { result ->
            when (result) {
                is AppResult.Error -> result
                is AppResult.Success -> {
                    // Questions that mapQuestion rejects are dropped before the emptiness check.
                    // Five questions that all lack options therefore produce an error, not an
                    // empty attempt.
                    val attemptId = result.data.attemptId
                    val questions = result.data.questions.orEmpty().mapNotNull { it.mapQuestion() }
                    if (attemptId.isNullOrBlank() || questions.isEmpty()) {
                        AppResult.Error(text(key = L10nKey.interviewCreateFailed))
                    } else {
                        // The server's non-blank config label wins over the caller's
                        // criteriaLabel, and a missing duration falls back to 45 minutes.
                        AppResult.Success(
                            StartedAttempt(
                                attemptId = attemptId,
                                title = result.data.config?.label?.takeIf { it.isNotBlank() } ?: criteriaLabel,
                                durationMinutes = result.data.config?.durationMinutes ?: 45,
                                questions = questions,
                            ),
                        )
                    }
                }
            }
        }

    /**
     * Sends one answer per question in the given list, in list order, so unanswered questions go
     * out with an empty option list. Answer keys with no matching question are not sent. The list
     * size is the fallback total if the server omits it.
     */
    suspend fun submit(
        attemptId: String,
        answers: Map<Long, Set<Long>>,
        questions: List<InterviewQuestion>,
    ): AppResult<InterviewOutcome> =
        safeApiCaller.call {
            api.submitAttempt(
                attemptId,
                InterviewSubmitRequestDto(
                    questions.map { question ->
                        InterviewAnswerDto(
                            question.id,
                            answers[question.id].orEmpty().toList(),
                        )
                    },
                ),
            )
        }.let { result ->
            when (result) {
                is AppResult.Error -> result
                is AppResult.Success -> mapOutcomeResult(attemptId, result.data, questions.size)
            }
        }

    /**
     * Without the question list, the fallback total is the DTO's own totalQuestions or 0. With a
     * total of 0 and no server percent, mapOutcomeResult reports 0%.
     */
    suspend fun loadResult(attemptId: String): AppResult<InterviewOutcome> =
        safeApiCaller.call { api.getResult(attemptId) }.let { result ->
            when (result) {
                is AppResult.Error -> result
                is AppResult.Success -> mapOutcomeResult(attemptId, result.data, result.data.totalQuestions ?: 0)
            }
        }

    /**
     * Duplicate ids from the server collapse into the set, and a null list yields an empty set.
     */
    suspend fun savedQuizIds(): AppResult<Set<Long>> =
        safeApiCaller.call { api.getSavedQuizIds() }.let { result ->
            when (result) {
                is AppResult.Error -> result
                is AppResult.Success -> AppResult.Success(result.data.quizIds.orEmpty().toSet())
            }
        }

    /**
     * Whether this succeeds is decided by safeApiCaller.callUnit from the response, not by
     * anything in the body.
     */
    suspend fun saveQuestion(
        attemptId: String,
        quizId: Long,
    ): AppResult<Unit> =
        safeApiCaller.callUnit {
            api.saveQuestion(InterviewSaveQuestionRequestDto(attemptId, quizId))
                // The body isn't read; close it to release the connection.
                .also { response -> response.body()?.close() }
        }

    suspend fun unsaveQuestion(quizId: Long): AppResult<Unit> =
        // The body is closed at once to release the connection; only the status is read.
        safeApiCaller.callUnit { api.unsaveQuestion(quizId).also { it.body()?.close() } }

    /**
     * Asks the server to save the attempt's wrong answers in bulk and returns the quiz ids it
     * reports, as a set.
     */
    suspend fun saveWrong(attemptId: String): AppResult<Set<Long>> =
        safeApiCaller.call { api.bulkSaveQuestions(InterviewBulkSaveRequestDto(attemptId)) }.let { result ->
            when (result) {
                is AppResult.Error -> result
                is AppResult.Success -> AppResult.Success(result.data.quizIds.orEmpty().toSet())
            }
        }

    /**
     * When totalElements is missing, the total is the size of this page's raw list, which counts
     * entries that mapSaved later drops.
     */
    suspend fun loadSaved(page: Int): AppResult<InterviewSavedPage> =
        safeApiCaller.call { api.getSavedQuestions(page) }.let { result ->
            when (result) {
                is AppResult.Error -> result
                is AppResult.Success -> AppResult.Success(
                    InterviewSavedPage(
                        items = result.data.data.mapNotNull { it.mapSaved() },
                        total = result.data.totalElements?.toInt() ?: result.data.data.size,
                    ),
                )
            }
        }

    /**
     * A topic, level or difficulty is dropped when its slug is blank or its question count is
     * missing or not positive, and subgroups follow the same count rule. A blank name falls back
     * to the slug or code.
     */
    private fun InterviewChoiceDto.mapChoice(): InterviewChoice? {
        val slugValue = slug?.takeIf { it.isNotBlank() } ?: return null
        if ((questionCount ?: 0L) <= 0L) return null
        val subgroupChoices = subgroups.orEmpty().mapNotNull { sub ->
            val code = sub.code?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            if ((sub.questionCount ?: 0L) <= 0L) return@mapNotNull null
            // The key joins the parent slug and the subgroup code, so slug "kotlin" with code
            // "coroutines" gives "kotlin:coroutines". This keeps equal codes under different
            // topics distinct.
            InterviewSubgroup(
                key = "$slugValue:$code",
                name = sub.name?.takeIf { it.isNotBlank() } ?: code,
            )
        }
        return InterviewChoice(slug = slugValue, name = name?.takeIf { it.isNotBlank() } ?: slugValue, subgroups = subgroupChoices)
    }

    /**
     * The title is chosen in order: a non-blank criteriaLabel, then the topics joined with level,
     * then the generic practice title. Topics [kotlin, android] with level "senior" give "kotlin,
     * android · Senior".
     */
    private fun InterviewHistoryItemDto.mapHistory(): InterviewHistoryRow? {
        val id = attemptId ?: return null
        val fallbackTitle = listOfNotNull(
            topics?.joinToString(", ")?.takeIf { it.isNotBlank() },
            level?.replaceFirstChar { it.uppercase() },
        ).joinToString(" · ").ifBlank { text(key = L10nKey.practiceTitle) }
        // Missing counts show as 0, so a row with neither count reads "0/0".
        val answered = correctCount ?: 0
        val total = totalQuestions ?: 0
        // When completedAt is missing or unparseable, whenLabel holds only the question-count
        // text.
        return InterviewHistoryRow(
            id = id,
            title = criteriaLabel?.takeIf { it.isNotBlank() } ?: fallbackTitle,
            whenLabel = listOfNotNull(
                completedAt?.formatWhen(),
                format(L10nKey.quizQuestionCount, total),
            ).joinToString(" · "),
            scoreLabel = "$answered/$total",
        )
    }

    /**
     * A question needs an id, non-blank text and at least one usable option. An option's non-blank
     * text is preferred over its label, and an option with neither is skipped.
     */
    private fun InterviewQuestionDto.mapQuestion(): InterviewQuestion? {
        val qid = id ?: return null
        val text = question?.takeIf { it.isNotBlank() } ?: return null
        val choices = options.orEmpty().mapNotNull { option ->
            val optionId = option.id ?: return@mapNotNull null
            val label = option.text?.takeIf { it.isNotBlank() } ?: option.label ?: return@mapNotNull null
            InterviewOption(optionId, label)
        }
        if (choices.isEmpty()) return null
        return InterviewQuestion(qid, text, multipleCorrectAnswers == true, choices)
    }

    /**
     * fallbackTotal is used only when the DTO has no totalQuestions, and correctCount defaults to
     * 0.
     */
    private fun mapOutcomeResult(
        attemptId: String,
        dto: InterviewResultDto,
        fallbackTotal: Int,
    ): AppResult<InterviewOutcome> {
        val total = dto.totalQuestions ?: fallbackTotal
        val correctPercent = dto.correctPercent
        // A server percent is truncated with toInt. Otherwise the percent is computed with integer
        // division, so 7 correct out of 30 gives 700 / 30 = 23. A total of 0 returns 0 to avoid
        // dividing by zero.
        val percent = when {
            correctPercent != null -> correctPercent.toInt()
            total == 0 -> 0
            else -> ((dto.correctCount ?: 0) * 100) / total
        }
        val correct = dto.correctCount ?: 0
        val items = dto.items.orEmpty().mapNotNull { it.mapOutcome() }
        return AppResult.Success(
            InterviewOutcome(
                attemptId = attemptId,
                percent = percent,
                correctCount = correct,
                totalQuestions = total,
                items = items,
            ),
        )
    }

    /**
     * Items without question text are dropped. quizId is copied as received, and a missing correct
     * flag counts as wrong.
     */
    private fun InterviewResultItemDto.mapOutcome(): InterviewOutcomeItem? {
        val questionText = question?.takeIf { it.isNotBlank() } ?: return null
        return InterviewOutcomeItem(
            quizId = questionId,
            question = questionText,
            correct = correct == true,
            explanation = explanation.orEmpty(),
            options = mapOutcomeOptions(options, selectedOptionIds, correctOptionIds),
        )
    }

    /**
     * Entries without a quiz id, a snapshot or snapshot question text are dropped. The question
     * counts as correct when either the entry flag or the snapshot flag is true.
     */
    private fun InterviewSavedQuestionDto.mapSaved(): InterviewSavedQuestion? {
        val quizId = quizId ?: return null
        val snap = snapshot ?: return null
        val questionText = snap.question?.takeIf { it.isNotBlank() } ?: return null
        return InterviewSavedQuestion(
            quizId = quizId,
            question = questionText,
            explanation = snap.explanation.orEmpty(),
            correct = wasCorrect == true || snap.correct == true,
            topicLabel = topicLabel?.takeIf { it.isNotBlank() }.orEmpty(),
            level = level?.takeIf { it.isNotBlank() }.orEmpty(),
            whenLabel = savedAt?.formatWhen().orEmpty(),
            options = mapOutcomeOptions(snap.options, snap.selectedOptionIds, snap.correctOptionIds),
        )
    }

    /**
     * Marks each option by id membership in the selected and correct sets. An option is correct
     * when it is listed in correctOptionIds or carries isCorrect = true. Options without an id or
     * text are dropped, and a missing label becomes an empty string.
     */
    private fun mapOutcomeOptions(
        options: List<InterviewOptionDto>?,
        selectedOptionIds: List<Long>?,
        correctOptionIds: List<Long>?,
    ): List<InterviewOutcomeOption> {
        val selected = selectedOptionIds.orEmpty().toSet()
        val correct = correctOptionIds.orEmpty().toSet()
        return options.orEmpty().mapNotNull { option ->
            val optionId = option.id ?: return@mapNotNull null
            val optionText = option.text?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            InterviewOutcomeOption(
                id = optionId,
                label = option.label.orEmpty(),
                text = optionText,
                selected = optionId in selected,
                correct = optionId in correct || option.isCorrect == true,
            )
        }
    }

    /**
     * The checks run in priority order and the first match wins. A paid, expired annual plan with
     * a daily quota of 0 therefore shows the daily-exhaustion text, not the expiry. Null means
     * there is nothing to show.
     */
    private fun statusMessage(
        isPaid: Boolean,
        annualExpired: Boolean,
        dailyRemaining: Int,
        freeRemaining: Int,
        expiresAt: String?,
    ): String? = when {
        dailyRemaining <= 0 -> text(key = L10nKey.attemptsExhaustedToday)
        // Free exhaustion applies only to unpaid plans. The wording depends on whether payments
        // are enabled.
        !isPaid && freeRemaining <= 0 -> if (paymentsEnabled) {
            text(key = L10nKey.freeAttemptsExhausted)
        } else {
            text(key = L10nKey.freeAttemptsUsed)
        }
        annualExpired -> {
            // A missing or unparseable expiry date falls back to the undated expiry message.
            val d = expiresAt.formatFullDate()
            if (d == null) text(key = L10nKey.annualExpired) else format(L10nKey.annualExpiredOn, d)
        }
        else -> null
    }

    /**
     * Parses an ISO-8601 instant, converts it to the device's time zone and formats it as
     * day/month/four-digit year. Null or unparseable input yields null.
     */
    private fun String?.formatFullDate(): String? {
        if (this == null) return null
        val instant = runCatching { Instant.parse(this) }.getOrNull() ?: return null
        val date = instant.atZone(ZoneId.systemDefault()).toLocalDate()
        return "%02d/%02d/%04d".format(date.dayOfMonth, date.monthValue, date.year)
    }

    /**
     * Both helpers read the current content language on every call, so a language change applies
     * to the next mapped value.
     */
    private fun text(key: L10nKey): String = L10n.text(key, languageStore.current)
    private fun format(key: L10nKey, vararg args: Any): String = L10n.format(key, languageStore.current, *args)

    /**
     * Shows "today" or "yesterday" for the two most recent local days and day/month with no year
     * for anything else. Null or unparseable input yields null, which callers drop or replace with
     * an empty string.
     */
    private fun String?.formatWhen(): String? {
        if (this == null) return null
        val instant = runCatching { Instant.parse(this) }.getOrNull() ?: return null
        val date = instant.atZone(ZoneId.systemDefault()).toLocalDate()
        // LocalDate.now() uses the same system zone as the conversion above, so both dates come
        // from one calendar.
        val today = LocalDate.now()
        return when (date) {
            today -> text(key = L10nKey.today)
            today.minusDays(1) -> text(key = L10nKey.yesterday)
            else -> "%02d/%02d".format(date.dayOfMonth, date.monthValue)
        }
    }
}
