/*
 * Holds the state of one course detail screen. It loads the course by its decoded slug and exposes
 * it through a state flow, plus a buffered channel of one-shot events. The init block reloads when
 * sign-in status changes, starts the first load, and listens on the payment return bus. Trial and
 * checkout refuse to start while either loading flag is set, and both report their outcomes as
 * events. For payments, onPaymentOpened must run first: it snapshots enrollment and arms polling,
 * which a resume or a new bus nonce then starts.
 */
package com.selnovik.feature.courses

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.payment.PaymentReturnBus
import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.core.common.AppResult
import com.selnovik.feature.courses.data.CoursesRepository
import com.selnovik.feature.courses.model.CourseDetail
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

/**
 * Loads one course detail and owns its trial and purchase actions.
 * Reloads when the auth session changes between signed in and signed out.
 */
@HiltViewModel
class CourseDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val coursesRepository: CoursesRepository,
    private val authRepository: AuthRepository,
    private val paymentReturnBus: PaymentReturnBus,
    private val languageStore: ContentLanguageStore,
    private val paymentsEnabled: Boolean,
) : ViewModel() {

    /**
     * checkNotNull throws if the "slug" argument is absent, so the view model cannot be built
     * without it. The decoded value is used for every repository read.
     */
    private val slug: String = Uri.decode(checkNotNull(savedStateHandle.get<String>("slug")))

    private val _uiState = MutableStateFlow(CourseDetailUiState(paymentsEnabled = paymentsEnabled))
    val uiState: StateFlow<CourseDetailUiState> = _uiState.asStateFlow()

    /**
     * The buffered channel keeps events sent while nothing collects, and receiveAsFlow hands each
     * event to a single collector.
     */
    private val _events = Channel<CourseDetailUiEvent>(Channel.BUFFERED)
    val events = _events.receiveAsFlow()

    val language = languageStore.language

    /**
     * Each reload increments this counter, and a result is applied only if no newer reload started
     * meanwhile. This stops a slow older response from overwriting a newer one.
     */
    private var loadGeneration = 0
    /**
     * This value and hasInitializedSession persist between session emissions so the collector can
     * compare the new status with the previous one.
     */
    private var wasAuthenticated: Boolean = false
    private var hasInitializedSession = false

    // Enrollment as observed before the payment tab opened, used to tell "newly granted" from
    // "already enrolled" while polling after returning to the app.
    private var enrollmentBefore: Pair<Boolean, String?>? = null
    /**
     * Polling only runs while this is set. handledPaymentNonce stops one bus payment from
     * triggering twice, and paymentPoll tracks the running poll.
     */
    private var awaitingPaymentReturn = false
    private var handledPaymentNonce = 0L
    private var paymentPoll: Job? = null

    init {
        viewModelScope.launch {
            // For example, a first emission of null only records the state. A later non-null
            // emission flips the status and reloads.
            authRepository.sessionFlow.collect { session ->
                val isAuthenticated = session != null
                // Only a change in authentication warrants a reload; the first emission does not.
                val shouldReload = hasInitializedSession && isAuthenticated != wasAuthenticated
                wasAuthenticated = isAuthenticated
                hasInitializedSession = true
                _uiState.update { state -> state.copy(isAuthenticated = isAuthenticated) }
                if (shouldReload) reload()
            }
        }
        // The first load runs right away and does not wait for the first session emission.
        reload()

        viewModelScope.launch {
            // Only non-null payments reach here, and they are acted on only when a payment was
            // armed and the nonce differs from the last one handled.
            paymentReturnBus.pending.filterNotNull().collect { payment ->
                if (awaitingPaymentReturn && payment.nonce != handledPaymentNonce) {
                    handledPaymentNonce = payment.nonce
                    pollAfterPayment()
                }
            }
        }
    }

    /**
     * Call this when any payment tab/WebView opens. Snapshots the pre-payment enrollment state so
     * polling can detect a newly granted enrollment.
     */
    fun onPaymentOpened() {
        val course = _uiState.value.course
        // If no course is loaded yet, the snapshot becomes false to null.
        enrollmentBefore = (course?.isEnrolled ?: false) to course?.enrollmentStatus
        awaitingPaymentReturn = true
    }

    fun onScreenResume() {
        // A resume with no armed payment does nothing. A resume while a poll is already active is
        // ignored by pollAfterPayment.
        if (awaitingPaymentReturn) pollAfterPayment()
    }

    fun onPaymentBackground() {
        // Cancelling ends the loop before awaitingPaymentReturn is cleared, so the next resume or
        // bus payment starts a fresh poll.
        paymentPoll?.cancel()
    }

    private fun pollAfterPayment() {
        // This guard prevents overlapping polls, each of which would send its own return event and
        // message.
        if (!awaitingPaymentReturn || paymentPoll?.isActive == true) return
        paymentPoll = viewModelScope.launch {
            _events.send(CourseDetailUiEvent.PaymentReturn)
            var granted = false
            // The loop makes up to five reads, waiting one second before each read after the
            // first, so about four seconds in total. For example, before (false, null) and after
            // (true, "trial") counts as granted. An unchanged enrolled pair keeps polling and ends
            // with the pending message.
            for (attempt in 0 until 5) {
                if (attempt > 0) delay(1_000)
                val refreshed = refreshCourse()
                if (refreshed != null) {
                    val after = refreshed.isEnrolled to refreshed.enrollmentStatus
                    if (refreshed.isEnrolled && after != enrollmentBefore) {
                        granted = true
                        break
                    }
                }
            }
            // This is cleared whether or not the grant was seen, so later resumes do not poll
            // again until onPaymentOpened is called.
            awaitingPaymentReturn = false
            _events.send(
                CourseDetailUiEvent.ShowMessage(
                    if (granted) text(L10nKey.paymentRecorded) else text(L10nKey.paymentPending),
                )
            )
        }
    }

    /** Refreshes detail and returns the new value; null if the read failed (caller keeps polling). */
    private suspend fun refreshCourse(): CourseDetail? =
        when (val result = coursesRepository.loadCourseBySlug(slug)) {
            is AppResult.Success -> {
                // Unlike reload, this write skips the generation check, so it can replace a course
                // set by an in-flight reload.
                _uiState.update { it.copy(isLoading = false, isRefreshing = false, course = result.data) }
                result.data
            }
            is AppResult.Error -> null
        }

    fun reload() {
        viewModelScope.launch {
            // The generation is captured before the suspending read, so the comparisons below
            // detect any reload that started during it.
            val generation = ++loadGeneration
            _uiState.update { state ->
                state.copy(
                    isLoading = state.course == null,
                    isRefreshing = state.course != null,
                    errorMessage = null,
                )
            }
            when (val result = coursesRepository.loadCourseBySlug(slug)) {
                is AppResult.Success -> if (generation == loadGeneration) {
                    _uiState.update { state ->
                        state.copy(
                            isLoading = false,
                            isRefreshing = false,
                            course = result.data,
                        )
                    }
                }
                is AppResult.Error -> if (generation == loadGeneration) {
                    _uiState.update { state ->
                        state.copy(
                            isLoading = false,
                            isRefreshing = false,
                            errorMessage = result.message,
                        )
                    }
                }
            }
        }
    }

    /** Starts a trial for the current course. */
    fun startTrial() {
        val course = _uiState.value.course ?: return
        val courseId = course.courseId
        // Either loading flag blocks both actions. The flags are only set inside the launched
        // coroutine, though, so two very fast taps can both pass this check.
        if (_uiState.value.isTrialLoading || _uiState.value.isCheckoutLoading) return
        viewModelScope.launch {
            _uiState.update { it.copy(isTrialLoading = true) }
            when (val result = coursesRepository.startTrial(courseId)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isTrialLoading = false) }
                    // After the event, reload re-reads the course so the new enrollment shows up.
                    _events.send(CourseDetailUiEvent.TrialStarted)
                    // Re-read course state to reflect the new enrollment.
                    reload()
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(isTrialLoading = false) }
                    _events.send(CourseDetailUiEvent.ShowMessage(result.message))
                }
            }
        }
    }

    /** Starts checkout and hands the payment URL to the screen to open. */
    fun purchase() {
        // When payments are disabled, the call does nothing at all, with no message and no loading
        // state.
        if (!paymentsEnabled) return
        val course = _uiState.value.course ?: return
        val courseId = course.courseId
        if (_uiState.value.isTrialLoading || _uiState.value.isCheckoutLoading) return
        viewModelScope.launch {
            _uiState.update { it.copy(isCheckoutLoading = true) }
            when (val result = coursesRepository.checkoutCourse(courseId)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isCheckoutLoading = false) }
                    // The payment data goes to the screen unchanged.
                    _events.send(CourseDetailUiEvent.OpenPayment(result.data))
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(isCheckoutLoading = false) }
                    _events.send(CourseDetailUiEvent.ShowMessage(result.message))
                }
            }
        }
    }

    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    /**
     * The language is read when the message is built, so it matches the content language at the
     * end of polling.
     */
    private fun text(key: L10nKey): String = L10n.text(key, languageStore.current)
}
