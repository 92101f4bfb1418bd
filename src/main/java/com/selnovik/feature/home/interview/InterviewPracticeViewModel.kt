/*
 * Drives the interview practice flow through a single InterviewUiState flow: loading the setup,
 * picking topics, sub-topics, level and difficulty, running a timed attempt, submitting, reviewing
 * results, saving questions and buying a plan. Every action copies the state with _uiState.update,
 * and async repository calls run in viewModelScope and write their results back into that same
 * state. One-shot fields such as openTake, openResult, paymentUrl, errorMessage and actionMessage
 * stay set until the matching consume function clears them. A purchase goes checkout, then a
 * bounded server poll started by the payment return bus or a return to the foreground. A countdown
 * timer auto-submits the attempt when it reaches zero.
 */
package com.selnovik.feature.home.interview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.payment.PaymentReturnBus
import com.selnovik.core.common.AppResult
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update

private const val MAX_INTERVIEW_SUBGROUPS = 24

/**
 * paymentsEnabled is read once, into the initial state; checkout refuses to run while the state's
 * copy is false.
 */
class InterviewPracticeViewModel @Inject constructor(
    private val repository: InterviewRepository,
    private val paymentReturnBus: PaymentReturnBus,
    private val languageStore: ContentLanguageStore,
    paymentsEnabled: Boolean,
) : ViewModel() {
    val language: StateFlow<AppLanguage> = languageStore.language
    private val _uiState = MutableStateFlow(InterviewUiState(paymentsEnabled = paymentsEnabled))
    val uiState: StateFlow<InterviewUiState> = _uiState.asStateFlow()
    /**
     * At most one countdown runs, because startTimer cancels the previous job before launching a
     * new one.
     */
    private var timerJob: Job? = null
    /**
     * Bumped by each load(); a response whose generation is no longer the latest is dropped.
     * Example: load A takes 1, load B takes 2, A returns last, 1 != 2, so A's result is ignored.
     */
    private var loadGeneration = 0

    init {
        // Re-fetch on language switch only; the initial emission is dropped.
        viewModelScope.launch { languageStore.language.drop(1).collect { load() } }
        viewModelScope.launch {
            paymentReturnBus.pending.filterNotNull().collect { value ->
                // Each payment return is confirmed only once, identified by its nonce.
                if (awaitingPayment && value.nonce != handledPaymentNonce) {
                    handledPaymentNonce = value.nonce
                    confirmPayment()
                }
            }
        }
    }

    fun load() {
        viewModelScope.launch {
            val generation = ++loadGeneration
            // The full loader shows only when no setup is loaded yet; a refresh keeps the old
            // setup on screen.
            _uiState.update { it.copy(isLoading = it.setup == null, errorMessage = null) }
            val result = repository.loadSetup()
            if (generation != loadGeneration) return@launch
            when (result) {
                is AppResult.Success -> {
                    val setup = result.data
                    _uiState.update { it.copy(isLoading = false, errorMessage = null, setup = setup) }
                    // A plain reload can also complete a pending purchase if the new setup shows
                    // the unlock.
                    noteUnlocked(setup)
                }
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }

    fun toggleTopic(slug: String) {
        _uiState.update {
            // Falls back to 3 before the setup is loaded; a new topic beyond the limit is silently
            // not added.
            val max = it.setup?.maxTopics ?: 3
            val set = it.selectedTopics.toMutableSet()
            val subgroups = it.selectedSubgroups.toMutableSet()
            if (set.contains(slug)) {
                set.remove(slug)
                // A removed topic's sub-topic picks go with it.
                subgroups.removeAll { key -> key.substringBefore(':') == slug }
            } else if (set.size < max) set += slug
            it.copy(selectedTopics = set, selectedSubgroups = subgroups)
        }
    }

    // Keys are prefixed with "<topic-slug>:" (see toggleTopic).
    fun toggleSubgroup(key: String) = _uiState.update {
        val set = it.selectedSubgroups.toMutableSet()
        // At most MAX_INTERVIEW_SUBGROUPS sub-topic picks across all topics. Removing a pick is
        // always allowed.
        if (set.contains(key)) set.remove(key) else if (set.size < MAX_INTERVIEW_SUBGROUPS) set += key
        it.copy(selectedSubgroups = set)
    }

    fun selectLevel(slug: String) = _uiState.update { it.copy(selectedLevel = slug) }
    fun selectDifficulty(slug: String) = _uiState.update { it.copy(selectedDifficulty = slug) }

    fun setExcludeAnsweredCorrect(enabled: Boolean) {
        // The exclude option only changes on a loaded, paid setup; otherwise the call does
        // nothing.
        val setup = _uiState.value.setup ?: return
        if (!setup.paid) return
        _uiState.update { it.copy(excludeAnsweredCorrect = enabled) }
    }

    fun checkout(plan: String) {
        // Ignored when payments are off or a checkout is already marked as running.
        if (!_uiState.value.paymentsEnabled || _uiState.value.isCheckingOut) return
        viewModelScope.launch {
            _uiState.update { it.copy(isCheckingOut = true, errorMessage = null) }
            when (val result = repository.checkout(plan)) {
                is AppResult.Success -> {
                    // Remember the current plan so the return poll can tell when a new one is unlocked.
                    planBeforePay = _uiState.value.setup?.plan
                    // Arms the payment return handler, the foreground check and noteUnlocked.
                    awaitingPayment = true
                    // paymentUrl is one-shot: the UI opens it and then calls consumePaymentUrl.
                    _uiState.update { it.copy(isCheckingOut = false, paymentUrl = result.data) }
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(isCheckingOut = false, errorMessage = result.message) }
                }
            }
        }
    }

    // App returned to foreground while a payment is pending: check for the unlock
    // after a short delay.
    private var resumePoll: Job? = null

    /**
     * Stops both the delayed check and any running poll. A cancelled poll never reaches its
     * clearing step, so awaitingPayment stays true and the next foreground return checks again.
     */
    fun onPaymentBackground() {
        resumePoll?.cancel()
        paymentPoll?.cancel()
    }

    fun onPaymentForeground() {
        if (!awaitingPayment) return
        // Repeated foreground returns collapse into one delayed check; confirmPayment also ignores
        // the call while a poll runs.
        resumePoll?.cancel()
        resumePoll = viewModelScope.launch {
            kotlinx.coroutines.delay(1_500)
            confirmPayment()
        }
    }

    fun consumePaymentUrl() = _uiState.update { it.copy(paymentUrl = null) }

    // "Unlocked" is only ever the server's word: a refreshed setup that says the
    // plan is paid. Never a client-predicted success.
    private var planBeforePay: String? = null

    private fun noteUnlocked(setup: InterviewSetup) {
        // Counts as unlocked only when the setup is paid and the plan differs from the one before
        // checkout. Example: plan A before, paid plan B now, so it is unlocked; paid plan A still,
        // so it is not.
        if (awaitingPayment && setup.paid && setup.plan != planBeforePay) {
            awaitingPayment = false
            // Stops a running poll so it cannot also post its own message.
            paymentPoll?.cancel()
            _uiState.update { it.copy(actionMessage = text(L10nKey.interviewPlanActivated)) }
        }
    }

    private var paymentPoll: Job? = null
    private var awaitingPayment = false
    /**
     * Last nonce acted on; the same value coming again from the bus does not start another poll.
     */
    private var handledPaymentNonce = 0L

    /// Poll the server for the unlock, only while a payment is pending.
    /// Bounded to five attempts, so it stops on its own.
    private fun confirmPayment() {
        // No-op when nothing is pending or a poll is already running.
        if (!awaitingPayment || paymentPoll?.isActive == true) return
        paymentPoll = viewModelScope.launch {
            var unlocked = false
            // The first try runs at once and later tries wait one second each, so there are at
            // most four seconds of waiting plus request time.
            for (attempt in 0 until 5) {
                if (attempt > 0) kotlinx.coroutines.delay(1_000)
                when (val result = repository.loadSetup()) {
                    is AppResult.Success -> {
                        // Each successful refresh is published even before the unlock, so the
                        // screen shows the latest setup.
                        _uiState.update { it.copy(isLoading = false, setup = result.data) }
                        if (result.data.paid && result.data.plan != planBeforePay) {
                            unlocked = true
                            break
                        }
                    }
                    // A failed refresh just uses up an attempt.
                    is AppResult.Error -> Unit
                }
            }
            // This is cleared whether or not the unlock was seen, so later foreground returns do
            // not poll again. An unlock reaches the user as a message, a missing one as an error.
            awaitingPayment = false
            _uiState.update {
                if (unlocked) it.copy(actionMessage = text(L10nKey.interviewPlanActivated))
                else it.copy(errorMessage = text(L10nKey.paymentNotRecorded))
            }
        }
    }

    fun selectHubTab(tab: String) {
        _uiState.update { it.copy(hubTab = tab) }
        // The saved list loads page 0 only on a visit where it is empty and not already loading;
        // later visits reuse it.
        if (tab == "saved" && _uiState.value.savedQuestions.isEmpty() && !_uiState.value.savedLoading) {
            loadSaved(reset = true)
        }
    }

    fun loadMoreSaved() {
        val s = _uiState.value
        // More pages load only while fewer items are loaded than the server total. Example: 20 of
        // 45 loaded, so the next page is fetched.
        if (!s.savedLoading && s.savedQuestions.size < s.savedTotal) loadSaved(reset = false)
    }

    fun openHistory(attemptId: String) {
        if (_uiState.value.isOpeningResult) return
        viewModelScope.launch {
            _uiState.update { it.copy(isOpeningResult = true, errorMessage = null) }
            when (val result = repository.loadResult(attemptId)) {
                is AppResult.Success -> {
                    // Saved ids are fetched after the result; if that fails, the old set is kept
                    // and the result still opens.
                    val saved = (repository.savedQuizIds() as? AppResult.Success)?.data
                    _uiState.update {
                        it.copy(
                            isOpeningResult = false,
                            outcome = result.data,
                            savedQuizIds = saved ?: it.savedQuizIds,
                            openResult = true,
                        )
                    }
                }
                is AppResult.Error ->
                    _uiState.update { it.copy(isOpeningResult = false, errorMessage = result.message) }
            }
        }
    }

    // ── save / unsave questions ────────────────────────────────────────────
    // One in flight at a time, so a double tap can't send a duplicate save or unsave.
    fun toggleSave(quizId: Long) {
        val s = _uiState.value
        // Saving sends the outcome's attemptId, so nothing happens without an outcome.
        val attemptId = s.outcome?.attemptId ?: return
        if (s.savingQuizId != null) return
        // Save or unsave is chosen from the state at tap time.
        val saved = quizId in s.savedQuizIds
        viewModelScope.launch {
            _uiState.update { it.copy(errorMessage = null, savingQuizId = quizId) }
            val result =
                if (saved) repository.unsaveQuestion(quizId)
                else repository.saveQuestion(attemptId, quizId)
            when (result) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        savedQuizIds =
                            if (saved) it.savedQuizIds - quizId else it.savedQuizIds + quizId,
                        savingQuizId = null,
                        savedQuestions =
                            if (saved) it.savedQuestions.filterNot { q -> q.quizId == quizId }
                            else it.savedQuestions,
                        // unsaving lowers the total, never below the loaded list
                        savedTotal = if (saved) (it.savedTotal - 1).coerceAtLeast(
                            it.savedQuestions.filterNot { q -> q.quizId == quizId }.size,
                        ) else it.savedTotal,
                    )
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(errorMessage = result.message, savingQuizId = null)
                }
            }
        }
    }

    fun saveWrong() {
        val s = _uiState.value
        val attemptId = s.outcome?.attemptId ?: return
        if (s.isSavingWrong) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSavingWrong = true, errorMessage = null) }
            when (val result = repository.saveWrong(attemptId)) {
                is AppResult.Success -> {
                    // Compared against the ids held before the request. Example: server returns
                    // {1,2,3} and {2} was held, so added is {1,3} and the message counts 2; if
                    // nothing is new, it reports "already saved" instead.
                    val added = result.data - s.savedQuizIds
                    _uiState.update {
                        it.copy(
                            isSavingWrong = false,
                            savedQuizIds = it.savedQuizIds + result.data,
                            actionMessage =
                                when {
                                    added.isEmpty() -> text(L10nKey.wrongAlreadySaved)
                                    else ->
                                        L10n.format(
                                            L10nKey.savedWrongCount,
                                            languageStore.current,
                                            added.size,
                                        )
                                },
                        )
                    }
                }
                is AppResult.Error ->
                    _uiState.update { it.copy(isSavingWrong = false, errorMessage = result.message) }
            }
        }
    }

    /// Remove one saved question. One at a time, same as [toggleSave].
    fun unsave(quizId: Long) {
        // Uses the same savingQuizId lock as toggleSave, so only one save or unsave runs across
        // both.
        if (_uiState.value.savingQuizId != null) return
        viewModelScope.launch {
            _uiState.update { it.copy(errorMessage = null, savingQuizId = quizId) }
            when (val result = repository.unsaveQuestion(quizId)) {
                is AppResult.Success -> _uiState.update {
                    val list = it.savedQuestions.filterNot { q -> q.quizId == quizId }
                    it.copy(
                        savedQuizIds = it.savedQuizIds - quizId,
                        savingQuizId = null,
                        savedQuestions = list,
                        savedTotal = (it.savedTotal - 1).coerceAtLeast(list.size),
                    )
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(errorMessage = result.message, savingQuizId = null)
                }
            }
        }
    }

    private fun loadSaved(reset: Boolean) {
        // Pages start at 0; a reset refetches page 0 and replaces the list, otherwise the next
        // page is appended.
        val page = if (reset) 0 else _uiState.value.savedPage + 1
        viewModelScope.launch {
            // savedLoading is also the guard read by selectHubTab and loadMoreSaved.
            _uiState.update { it.copy(savedLoading = true) }
            when (val result = repository.loadSaved(page)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        savedLoading = false,
                        savedPage = page,
                        savedTotal = result.data.total,
                        savedQuestions =
                            if (reset) result.data.items else it.savedQuestions + result.data.items,
                    )
                }
                is AppResult.Error ->
                    _uiState.update { it.copy(savedLoading = false, errorMessage = result.message) }
            }
        }
    }

    fun start() {
        val s = _uiState.value
        val setup = s.setup ?: return
        val level = s.selectedLevel ?: return
        val difficulty = s.selectedDifficulty ?: return
        // Starting needs a loaded setup, a level, a difficulty, at least one topic, no start in
        // flight and setup.canStart.
        if (s.selectedTopics.isEmpty() || s.isStarting || !setup.canStart) return
        // The chosen topics and the sub-topic keys picked within them.
        val chosen = setup.topics.filter { it.slug in s.selectedTopics }
        val subgroupKeys = chosen.flatMap { it.subgroups }.map { it.key }
        // Only keys under chosen topics are sent, in setup order, because toggleSubgroup accepts
        // any key.
        val picks = subgroupKeys.filter { it in s.selectedSubgroups }
        // One label per topic, with any picked sub-topic names in parentheses.
        val topicLabels =
            chosen.map { topic ->
                val names = topic.subgroups.filter { it.key in s.selectedSubgroups }.map { it.name }
                // Example: topic A with picked sub-topics X and Y gives "A (X, Y)"; with no picks,
                // just "A".
                if (names.isEmpty()) topic.name else "${topic.name} (${names.joinToString(", ")})"
            }
        val criteriaLabel =
            (topicLabels + (setup.levels.find { it.slug == level }?.name ?: level))
                .joinToString(" · ")
        viewModelScope.launch {
            _uiState.update { it.copy(isStarting = true, errorMessage = null) }
            when (
                val result =
                    repository.start(s.selectedTopics.toList(), level, difficulty, criteriaLabel, s.excludeAnsweredCorrect && setup.paid, picks)
            ) {
                is AppResult.Success -> {
                    // Any earlier countdown stops before the new attempt takes over.
                    timerJob?.cancel()
                    val attempt = result.data
                    _uiState.update {
                        it.copy(
                            isStarting = false,
                            outcome = null,
                            attempt = attempt,
                            answers = emptyMap(),
                            questionIndex = 0,
                            remainingSeconds = attempt.durationMinutes * 60,
                            openTake = true,
                        )
                    }
                    startTimer()
                }
                is AppResult.Error -> _uiState.update { it.copy(isStarting = false, errorMessage = result.message) }
            }
        }
    }

    fun consumeOpenTake() = _uiState.update { it.copy(openTake = false) }
    fun consumeOpenResult() = _uiState.update { it.copy(openResult = false) }

    fun selectOption(questionId: Long, optionId: Long, multiple: Boolean) {
        _uiState.update {
            val current = it.answers[questionId].orEmpty()
            val next = if (multiple) {
                // Multi-choice toggles the option in the set; single-choice replaces the set.
                // Example: {1} plus a click on 2 gives {1,2} multi, {2} single.
                if (optionId in current) current - optionId else current + optionId
            } else setOf(optionId)
            it.copy(answers = it.answers + (questionId to next))
        }
    }

    /**
     * The index stays at 0 or above.
     */
    fun previousQuestion() = _uiState.update { it.copy(questionIndex = (it.questionIndex - 1).coerceAtLeast(0)) }
    fun nextQuestion() {
        // Clamped to the last question; with no attempt the limit is 0.
        val last = _uiState.value.attempt?.questions?.lastIndex ?: 0
        _uiState.update { it.copy(questionIndex = (it.questionIndex + 1).coerceAtMost(last)) }
    }

    fun submit() {
        val s = _uiState.value
        val attempt = s.attempt ?: return
        // Blocks a double submit and any resubmit once an outcome exists.
        if (s.isSubmitting || s.outcome != null) return
        // Set before launching so a second call sees the flag at once.
        _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            timerJob?.cancel()
            // Sends the answers captured when submit was called.
            when (val result = repository.submit(attempt.attemptId, s.answers, attempt.questions)) {
                is AppResult.Success -> {
                    val saved = (repository.savedQuizIds() as? AppResult.Success)?.data
                    _uiState.update {
                        it.copy(isSubmitting = false, outcome = result.data, savedQuizIds = saved ?: it.savedQuizIds, openResult = true)
                    }
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(isSubmitting = false, errorMessage = result.message) }
                    // On failure the countdown resumes only if time remains; after an auto-submit
                    // at zero, nothing retries on its own.
                    if (_uiState.value.remainingSeconds > 0) startTimer()
                }
            }
        }
    }

    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }
    fun consumeActionMessage() = _uiState.update { it.copy(actionMessage = null) }

    /**
     * Resolved in the language current at call time.
     */
    private fun text(key: L10nKey): String = L10n.text(key, languageStore.current)

    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            // Ends on cancellation, at zero seconds, or once an outcome exists.
            while (isActive && _uiState.value.remainingSeconds > 0 && _uiState.value.outcome == null) {
                kotlinx.coroutines.delay(1_000)
                _uiState.update { it.copy(remainingSeconds = (it.remainingSeconds - 1).coerceAtLeast(0)) }
            }
            // Auto-submits only when the clock has reached zero and no outcome exists.
            if (_uiState.value.remainingSeconds <= 0 && _uiState.value.outcome == null) submit()
        }
    }

    override fun onCleared() {
        timerJob?.cancel()
        super.onCleared()
    }
}
