/*
 * Drives the course video player screen: it loads the signed-in user's playlist for one course,
 * chooses a lecture, then loads that lecture's tutorial and, on demand, its quiz. Auth session
 * emissions start loading; user actions and player callbacks change one immutable
 * CoursePlayerUiState through update calls. Each async load takes a number from its own generation
 * counter and drops its result if a newer load has started since. Playback callbacks report PLAY,
 * PAUSE, SEEK, HEARTBEAT and END events to VideoEventTracker, and the tracking fields are reset
 * whenever the active lecture changes.
 */
package com.selnovik.feature.courses

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.core.common.AppResult
import com.selnovik.feature.courses.data.LearningMappers
import com.selnovik.feature.courses.data.LearningRepository
import com.selnovik.feature.courses.model.VideoEventAction
import com.selnovik.feature.courses.model.VideoEventOutcome
import com.selnovik.feature.courses.model.VideoPlayList
import com.selnovik.feature.courses.player.VideoEventTracker
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CoursePlayerViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val learningRepository: LearningRepository,
    private val authRepository: AuthRepository,
    private val videoEventTracker: VideoEventTracker,
    private val languageStore: ContentLanguageStore,
) : ViewModel() {

    /**
     * The argument is read as Number, so an Int or a Long both work. A missing courseId makes
     * checkNotNull throw, so the ViewModel cannot be built without it.
     */
    private val courseId: Long = checkNotNull(savedStateHandle.get<Number>("courseId")).toLong()
    /**
     * Zero or negative ids count as no requested lecture, so selection falls back to the last
     * watched or first unlocked lecture.
     */
    private val initialLectureId: Long? = savedStateHandle.get<Long>("lectureId")?.takeIf { it > 0 }

    val language: StateFlow<AppLanguage> = languageStore.language

    private val _uiState = MutableStateFlow(CoursePlayerUiState())
    val uiState: StateFlow<CoursePlayerUiState> = _uiState.asStateFlow()

    /**
     * Each async load stores ++counter and compares it again when the result arrives. A mismatch
     * means the result is stale, and it is dropped.
     */
    private var loadGeneration = 0
    private var tutorialGeneration = 0
    private var quizGeneration = 0
    /**
     * Holds the user from the most recent session emission, or null when signed out. Playlist
     * loading and quiz submission need it.
     */
    private var currentUserId: Long? = null
    private var hasInitializedSession = false

    init {
        // Wait for the auth session before loading; reload when the user changes.
        viewModelScope.launch {
            authRepository.sessionFlow.collect { session ->
                val userId = session?.userId
                // The first emission always loads. After that, only a change of user does: a
                // session re-emitted for the same user does not reload, while switching from user
                // 1 to user 2 does.
                val shouldLoad = !hasInitializedSession || userId != currentUserId
                currentUserId = userId
                hasInitializedSession = true
                if (session != null && shouldLoad) {
                    loadPlaylist(refreshOnly = false)
                } else if (session == null) {
                    // Raising these counters makes any playlist or tutorial response still in
                    // flight stale, so it cannot overwrite the signed-out state.
                    loadGeneration++
                    tutorialGeneration++
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            playlist = null,
                            tutorial = null,
                            errorMessage = text(L10nKey.loginToStudy),
                        )
                    }
                }
            }
        }
    }

    fun reload() = loadPlaylist(refreshOnly = false)

    fun toggleCurriculum() = _uiState.update { it.copy(showCurriculum = !it.showCurriculum) }

    fun dismissCurriculum() = _uiState.update { it.copy(showCurriculum = false) }

    /**
     * The quiz panel goes through openQuiz so its caching and loading apply. Picking the panel
     * that is already active does nothing.
     */
    fun selectPanel(panel: PlayerPanel) {
        if (panel == PlayerPanel.Quiz) {
            openQuiz()
            return
        }
        if (panel == _uiState.value.activePanel) return
        _uiState.update { it.copy(activePanel = panel) }
    }

    /**
     * Cached quizQuestions and quizLectureId are kept, so the quiz shows again without a new
     * fetch.
     */
    fun retakeQuiz() = _uiState.update { it.copy(quizResults = null, activePanel = PlayerPanel.Quiz) }

    /**
     * Ids not in the playlist are ignored. A locked lecture only shows a message, and picking the
     * current lecture only closes the curriculum.
     */
    fun selectLecture(lectureId: Long) {
        val playlist = _uiState.value.playlist ?: return
        val lecture = playlist.lectures.firstOrNull { it.id == lectureId } ?: return
        if (!lecture.isUnlocked) {
            _uiState.update { it.copy(actionMessage = text(L10nKey.lectureLocked)) }
            return
        }
        if (_uiState.value.selectedLectureId == lectureId) {
            _uiState.update { it.copy(showCurriculum = false) }
            return
        }
        // This runs while activeVideoLectureId still points at the old lecture, so the tracker is
        // reset for the lecture being left.
        resetVideoTracking()
        _uiState.update {
            it.copy(
                selectedLectureId = lectureId,
                startPositionMs = 0L,
                showCurriculum = false,
                activePanel = PlayerPanel.Description,
                quizQuestions = emptyList(),
                quizLectureId = null,
                isQuizLoading = false,
                quizResults = null,
            )
        }
        // Makes any quiz fetch still running for the previous lecture stale.
        quizGeneration++
        loadTutorial(lectureId)
    }

    fun goToPreviousLecture() {
        val ordered = _uiState.value.playlist?.lectures.orEmpty()
        val currentId = _uiState.value.selectedLectureId ?: return
        val index = ordered.indexOfFirst { it.id == currentId }
        if (index <= 0) return
        // Walks back to the nearest unlocked lecture. With [A unlocked, B locked, C current],
        // index is 2, the sublist is [A, B], and A is selected.
        ordered.subList(0, index).lastOrNull { it.isUnlocked }?.let { selectLecture(it.id) }
    }

    fun goToNextLecture() {
        val ordered = _uiState.value.playlist?.lectures.orEmpty()
        val currentId = _uiState.value.selectedLectureId ?: return
        val index = ordered.indexOfFirst { it.id == currentId }
        // Covers a current lecture that was not found and one that is already last. With 3
        // lectures, index 2 equals lastIndex, so nothing happens.
        if (index < 0 || index >= ordered.lastIndex) return
        ordered.subList(index + 1, ordered.size).firstOrNull { it.isUnlocked }?.let { selectLecture(it.id) }
    }

    /**
     * PLAY is sent once per lecture. It can be sent again only after resetVideoTracking, an END,
     * or a STOP_OTHER_DEVICE reply clears hasSentPlay. It also sets the heartbeat baseline.
     */
    fun onVideoPlay(durationSeconds: Int, positionSeconds: Int) {
        val sessionId = _uiState.value.playlist?.sessionId ?: return
        // activeVideoLectureId, set by loadTutorial, takes priority over the current selection.
        val lectureId = activeVideoLectureId ?: _uiState.value.selectedLectureId ?: return
        if (hasSentPlay) return
        hasSentPlay = true
        lastHeartbeatAt = System.currentTimeMillis()
        lastHeartbeatPos = positionSeconds
        videoEventTracker.sendEvent(
            sessionId,
            lectureId,
            VideoEventAction.PLAY,
            durationSeconds,
            positionSeconds,
        ) { onShareResult(it) }
    }

    fun onVideoPause(positionSeconds: Int) {
        val sessionId = _uiState.value.playlist?.sessionId ?: return
        val lectureId = activeVideoLectureId ?: _uiState.value.selectedLectureId ?: return
        videoEventTracker.sendEvent(sessionId, lectureId, VideoEventAction.PAUSE, position = positionSeconds)
    }

    fun onVideoSeek(positionSeconds: Int) {
        val sessionId = _uiState.value.playlist?.sessionId ?: return
        val lectureId = activeVideoLectureId ?: _uiState.value.selectedLectureId ?: return
        // Moving the baseline keeps the jumped-over span from being counted in the next heartbeat
        // delta.
        lastHeartbeatPos = positionSeconds
        videoEventTracker.sendEvent(sessionId, lectureId, VideoEventAction.SEEK, position = positionSeconds)
    }

    fun onVideoProgress(positionSeconds: Int) {
        val sessionId = _uiState.value.playlist?.sessionId ?: return
        val lectureId = activeVideoLectureId ?: _uiState.value.selectedLectureId ?: return
        val now = System.currentTimeMillis()
        // Heartbeats are throttled to one per 10 seconds of wall-clock time. After a reset
        // lastHeartbeatAt is 0, so the first progress call passes at once.
        if (now - lastHeartbeatAt < 10_000L) return
        // The delta is the seconds watched since the last heartbeat, clamped to 1..10. From 30 to
        // 45 gives 15, sent as 10. A backward move from 30 to 20 gives -10, sent as 1. It travels
        // in the duration argument.
        val delta = (positionSeconds - lastHeartbeatPos).coerceIn(1, 10)
        lastHeartbeatAt = now
        lastHeartbeatPos = positionSeconds
        videoEventTracker.sendEvent(
            sessionId,
            lectureId,
            VideoEventAction.HEARTBEAT,
            delta,
            positionSeconds,
        ) { onShareResult(it) }
    }

    /**
     * END is sent once per lecture. Clearing hasSentPlay lets a replay send PLAY again.
     */
    fun onVideoEnded(positionSeconds: Int) {
        val sessionId = _uiState.value.playlist?.sessionId ?: return
        val lectureId = activeVideoLectureId ?: _uiState.value.selectedLectureId ?: return
        if (hasSentEnd) return
        hasSentEnd = true
        hasSentPlay = false
        videoEventTracker.sendEvent(
            sessionId = sessionId,
            lectureId = lectureId,
            action = VideoEventAction.END,
            position = positionSeconds,
        ) { result ->
            if (result is AppResult.Success) {
                val outcome = result.data
                // TAKE_FINAL_TEST with a test id triggers navigation; without an id, the user only
                // gets a message.
                if (outcome.nextAction == "TAKE_FINAL_TEST" && outcome.finalTestId != null) {
                    _uiState.update { it.copy(navigateToFinalTestId = outcome.finalTestId) }
                } else if (outcome.nextAction == "TAKE_FINAL_TEST") {
                    _uiState.update { it.copy(actionMessage = text(L10nKey.courseCompletedTakeFinal)) }
                }
            }
            // Refresh progress from the server.
            loadPlaylist(refreshOnly = true)
        }
        // This runs without waiting for the server. Completion must be applied first, because
        // goToNextLecture skips locked lectures and completing this one is what unlocks the next.
        markLectureCompletedLocally(lectureId)
        goToNextLecture()
    }

    fun submitQuiz(answers: Map<Long, List<Long>>) {
        // Nothing happens while signed out.
        val userId = currentUserId ?: return
        val questions = _uiState.value.quizQuestions

        if (answers.isEmpty()) {
            _uiState.update { it.copy(actionMessage = text(L10nKey.pickAnswerFirst)) }
            return
        }
        // Every loaded question needs a non-empty answer list; answers for ids outside
        // quizQuestions are not checked. Questions 1 and 2 with answers {1: [5]} leave question 2
        // unanswered.
        val unanswered = questions.filter { answers[it.id].isNullOrEmpty() }
        if (unanswered.isNotEmpty()) {
            _uiState.update { it.copy(actionMessage = text(L10nKey.answerAllQuestions)) }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isQuizSubmitting = true) }
            when (val result = learningRepository.submitQuiz(userId, answers)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isQuizSubmitting = false, quizResults = result.data)
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isQuizSubmitting = false, actionMessage = result.message)
                }
            }
        }
    }

    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }

    fun consumeActionMessage() = _uiState.update { it.copy(actionMessage = null) }

    fun consumeFinalTestNavigation() = _uiState.update { it.copy(navigateToFinalTestId = null) }

    /**
     * userId is read inside the coroutine, so it reflects the latest session. A refresh shows no
     * spinner, keeps errorMessage, and leaves the tutorial and start position alone.
     */
    private fun loadPlaylist(refreshOnly: Boolean) {
        viewModelScope.launch {
            val userId = currentUserId ?: return@launch
            val generation = ++loadGeneration
            if (!refreshOnly) _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            when (val result = learningRepository.loadVideoPlayList(courseId, userId)) {
                is AppResult.Success -> {
                    if (generation != loadGeneration) return@launch
                    val playlist = result.data
                    val selectedId = resolveSelectedLectureId(playlist, refreshOnly)
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            playlist = playlist,
                            selectedLectureId = selectedId ?: it.selectedLectureId,
                        )
                    }
                    if (!refreshOnly && selectedId != null) {
                        // The player resumes only on the last watched lecture. lastPositionSeconds
                        // 95 gives startPositionMs 95000; any other lecture starts at 0.
                        val resumeMs = if (playlist.lastLectureId == selectedId && playlist.lastPositionSeconds > 0) {
                            playlist.lastPositionSeconds * 1000L
                        } else 0L
                        _uiState.update { it.copy(startPositionMs = resumeMs) }
                        loadTutorial(selectedId)
                    }
                }
                is AppResult.Error -> {
                    if (generation != loadGeneration) return@launch
                    _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
                }
            }
        }
    }

    /**
     * A refresh keeps the current selection. Otherwise the order is: navigation argument, then
     * last watched, then first unlocked. The candidate must exist and be unlocked, or the first
     * unlocked lecture is used. If none is unlocked, the result is null.
     */
    private fun resolveSelectedLectureId(playlist: VideoPlayList, refreshOnly: Boolean): Long? {
        if (refreshOnly) return _uiState.value.selectedLectureId
        val candidate = initialLectureId ?: playlist.lastLectureId
        ?: playlist.lectures.firstOrNull { it.isUnlocked }?.id
        val matching = candidate?.let { id -> playlist.lectures.firstOrNull { it.id == id } }
        if (matching?.isUnlocked == true) return matching.id
        return playlist.lectures.firstOrNull { it.isUnlocked }?.id
    }

    /**
     * Nothing loads until a playlist with a sessionId exists.
     */
    private fun loadTutorial(lectureId: Long) {
        viewModelScope.launch {
            val sessionId = _uiState.value.playlist?.sessionId ?: return@launch
            val generation = ++tutorialGeneration
            // Set before resetVideoTracking, so that reset clears tracker state for the new
            // lecture.
            activeVideoLectureId = lectureId
            resetVideoTracking()
            // Clearing the old tutorial stops the previous lecture's content showing while this
            // one loads.
            _uiState.update { it.copy(isTutorialLoading = true, tutorial = null) }
            when (val result = learningRepository.loadLectureTutorial(lectureId, sessionId)) {
                is AppResult.Success -> {
                    if (generation != tutorialGeneration) return@launch
                    _uiState.update { it.copy(isTutorialLoading = false, tutorial = result.data) }
                }
                is AppResult.Error -> {
                    if (generation != tutorialGeneration) return@launch
                    _uiState.update { it.copy(isTutorialLoading = false, actionMessage = result.message) }
                }
            }
        }
    }

    /**
     * The cache is keyed by quizLectureId. A hit reuses the questions and any results; a miss
     * clears them and fetches.
     */
    private fun openQuiz() {
        val lectureId = _uiState.value.selectedLectureId ?: return
        val hasCached = _uiState.value.quizLectureId == lectureId
        _uiState.update {
            if (hasCached) it.copy(activePanel = PlayerPanel.Quiz)
            else it.copy(activePanel = PlayerPanel.Quiz, quizQuestions = emptyList(), isQuizLoading = true, quizResults = null)
        }
        if (!hasCached) fetchQuiz(lectureId)
    }

    /**
     * quizLectureId is set only on success, so after a failed fetch the next openQuiz tries again.
     */
    private fun fetchQuiz(lectureId: Long) {
        viewModelScope.launch {
            val generation = ++quizGeneration
            when (val result = learningRepository.loadQuizQuestions(lectureId)) {
                is AppResult.Success -> {
                    if (generation != quizGeneration) return@launch
                    // Drops the result if the user moved to another lecture, even when the
                    // generation still matches.
                    if (_uiState.value.selectedLectureId != lectureId) return@launch
                    _uiState.update {
                        it.copy(quizQuestions = result.data, quizLectureId = lectureId, isQuizLoading = false)
                    }
                }
                is AppResult.Error -> {
                    if (generation != quizGeneration) return@launch
                    if (_uiState.value.selectedLectureId != lectureId) return@launch
                    _uiState.update { it.copy(isQuizLoading = false, actionMessage = result.message) }
                }
            }
        }
    }

    /**
     * Only a STOP_OTHER_DEVICE reply has an effect. It clears the play flag and the tracker state
     * for the lecture, so PLAY is sent again on the next play.
     */
    private fun onShareResult(result: AppResult<VideoEventOutcome>) {
        if (result !is AppResult.Success) return
        if (result.data.nextAction != "STOP_OTHER_DEVICE") return
        hasSentPlay = false
        (activeVideoLectureId ?: _uiState.value.selectedLectureId)?.let { videoEventTracker.resetLecture(it) }
        _uiState.update {
            it.copy(
                actionMessage = text(L10nKey.playbackElsewhere),
                playbackHoldNonce = it.playbackHoldNonce + 1,
            )
        }
    }

    private fun markLectureCompletedLocally(lectureId: Long) {
        _uiState.update { state ->
            val playlist = state.playlist ?: return@update state
            // A lecture appears both in the flat list and inside its topic. Both copies are
            // updated so they stay consistent. Completing a lecture unlocks the next one.
            val updatedLectures = LearningMappers.unlockInOrder(
                playlist.lectures.map { if (it.id == lectureId) it.copy(isCompleted = true) else it },
            )
            // Topic lectures missing from the flat list keep their old copy.
            val updatedById = updatedLectures.associateBy { it.id }
            val updatedTopics = playlist.topics.map { topic ->
                topic.copy(lectures = topic.lectures.map { updatedById[it.id] ?: it })
            }
            state.copy(playlist = playlist.copy(lectures = updatedLectures, topics = updatedTopics))
        }
    }

    /**
     * The language is read at call time, so messages already in state are not re-translated when
     * it changes.
     */
    private fun text(key: L10nKey): String = L10n.text(key, languageStore.current)

    /**
     * Clears the tracker for the currently active lecture and all local playback flags. With
     * lastHeartbeatAt at 0, the next progress call is not throttled.
     */
    private fun resetVideoTracking() {
        activeVideoLectureId?.let { videoEventTracker.resetLecture(it) }
        hasSentPlay = false
        hasSentEnd = false
        lastHeartbeatPos = 0
        lastHeartbeatAt = 0L
    }

    /**
     * The lecture that playback events report against. loadTutorial sets it.
     */
    private var activeVideoLectureId: Long? = null
    private var hasSentPlay = false
    private var hasSentEnd = false
    /**
     * Wall-clock milliseconds of the last PLAY or HEARTBEAT, used for the 10 second throttle.
     */
    private var lastHeartbeatAt = 0L
    /**
     * Position in seconds that the next heartbeat delta is measured from.
     */
    private var lastHeartbeatPos = 0
}
