/*
 * Runs the lecture player screen: a video area, previous/next navigation, a curriculum sheet, and
 * description and quiz panels, all drawn from CoursePlayerUiState. CoursePlayerRoute collects the
 * view model's state and language. It turns one-shot state fields (final-test target, action
 * message, error) into navigation or snackbars and clears them through the view model's consume
 * methods, and it passes the player and quiz callbacks down. CoursePlayerScreen keeps only
 * fullscreen and resize mode as its own saved state; everything else comes from the view model.
 * quizPanel adds the quiz items to the screen's lazy list. Quiz answers live in composition for
 * one lecture and reach the view model only on submit.
 */
package com.selnovik.feature.courses

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.courses.model.PlayListLecture
import com.selnovik.feature.courses.model.QuizQuestion
import com.selnovik.feature.courses.ui.CourseLoadErrorContent
import com.selnovik.feature.courses.ui.CourseRichHtmlContent
import com.selnovik.feature.courses.ui.CourseVideoPlayer
import com.selnovik.feature.courses.ui.QuizHtmlContent
import com.selnovik.feature.courses.ui.VideoResizeMode
import com.selnovik.feature.courses.ui.looksLikeWholeCode
import kotlinx.coroutines.launch

/**
 * The course player: the lecture video, prev/next, the curriculum sheet and the description and
 * quiz panels. Playback events go to [CoursePlayerViewModel], which reports them to the server.
 */
@Composable
fun CoursePlayerRoute(
    onBack: () -> Unit,
    onOpenFinalTest: (Long) -> Unit,
    viewModel: CoursePlayerViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // onVideoError is a plain callback while showSnackbar suspends, so it launches in this
    // composition-bound scope. Those coroutines are cancelled when the route leaves composition.
    val scope = rememberCoroutineScope()

    // Keyed on the target id, so it runs each time a new id appears. The id is consumed before
    // navigating, so a still-set id cannot open the final test a second time when this screen
    // comes back.
    LaunchedEffect(uiState.navigateToFinalTestId) {
        val finalTestId = uiState.navigateToFinalTestId ?: return@LaunchedEffect
        viewModel.consumeFinalTestNavigation()
        onOpenFinalTest(finalTestId)
    }
    // The message is cleared only after showSnackbar returns, that is, after the snackbar closes.
    // Resetting to null also means an identical later message changes the key and is shown again.
    LaunchedEffect(uiState.actionMessage) {
        val message = uiState.actionMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        viewModel.consumeActionMessage()
    }
    // With a playlist on screen a later error is a snackbar; without one it fills the screen.
    LaunchedEffect(uiState.errorMessage) {
        val message = uiState.errorMessage ?: return@LaunchedEffect
        // Without a playlist the error is not consumed, so it stays in state for the full-screen
        // error view below, which shows it with Retry.
        if (uiState.playlist != null) {
            snackbarHostState.showSnackbar(message)
            viewModel.consumeError()
        }
    }

    // Composables below can read the language from LocalCourseLanguage instead of receiving it as
    // a parameter.
    CompositionLocalProvider(LocalCourseLanguage provides language) {
        CoursePlayerScreen(
            uiState = uiState,
            language = language,
            snackbarHostState = snackbarHostState,
            onBack = onBack,
            onRetry = viewModel::reload,
            onToggleCurriculum = viewModel::toggleCurriculum,
            onDismissCurriculum = viewModel::dismissCurriculum,
            onSelectLecture = viewModel::selectLecture,
            onPrevious = viewModel::goToPreviousLecture,
            onNext = viewModel::goToNextLecture,
            onSelectPanel = viewModel::selectPanel,
            onSubmitQuiz = viewModel::submitQuiz,
            onRetakeQuiz = viewModel::retakeQuiz,
            // The player reports (position, duration); the view model takes (duration, position).
            onVideoPlay = { position, duration -> viewModel.onVideoPlay(duration, position) },
            onVideoPause = viewModel::onVideoPause,
            onVideoSeek = viewModel::onVideoSeek,
            onVideoProgress = viewModel::onVideoProgress,
            onVideoEnded = viewModel::onVideoEnded,
            onVideoError = { message -> scope.launch { snackbarHostState.showSnackbar(message) } },
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CoursePlayerScreen(
    uiState: CoursePlayerUiState,
    language: AppLanguage,
    snackbarHostState: SnackbarHostState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onToggleCurriculum: () -> Unit,
    onDismissCurriculum: () -> Unit,
    onSelectLecture: (Long) -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onSelectPanel: (PlayerPanel) -> Unit,
    onSubmitQuiz: (Map<Long, List<Long>>) -> Unit,
    onRetakeQuiz: () -> Unit,
    onVideoPlay: (Int, Int) -> Unit,
    onVideoPause: (Int) -> Unit,
    onVideoSeek: (Int) -> Unit,
    onVideoProgress: (Int) -> Unit,
    onVideoEnded: (Int) -> Unit,
    onVideoError: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // rememberSaveable keeps fullscreen and resize mode across configuration changes such as
    // rotation. Both stay on the screen and are never sent to the view model.
    var isFullscreen by rememberSaveable { mutableStateOf(false) }
    var resizeMode by rememberSaveable { mutableStateOf(VideoResizeMode.Fit) }
    val playlist = uiState.playlist
    val lectures = playlist?.lectures.orEmpty()
    // Null when selectedLectureId is null or not in the playlist. The title then falls back to the
    // tutorial's title or to empty, and both previous and next are disabled.
    val selected = lectures.firstOrNull { it.id == uiState.selectedLectureId }
    val tutorial = uiState.tutorial

    // One lambda builds the video box for both layouts, and only the modifier passed in sets its
    // size. A loaded tutorial gets the player even while isTutorialLoading is set. The spinner
    // shows only when there is no tutorial, and otherwise a no-video text is drawn on black.
    val video: @Composable (Modifier) -> Unit = { videoModifier ->
        Box(videoModifier.background(Color.Black), contentAlignment = Alignment.Center) {
            when {
                // Fullscreen and resize changes made through the player's own controls write back
                // into the saved local state above.
                tutorial != null -> CourseVideoPlayer(
                    videoUrl = tutorial.videoUrl,
                    startPositionMs = uiState.startPositionMs,
                    playbackHoldNonce = uiState.playbackHoldNonce,
                    onPlay = onVideoPlay,
                    onPause = onVideoPause,
                    onSeek = onVideoSeek,
                    onProgress = onVideoProgress,
                    onEnded = onVideoEnded,
                    onError = onVideoError,
                    isFullscreen = isFullscreen,
                    onFullscreenChange = { isFullscreen = it },
                    resizeMode = resizeMode,
                    onResizeModeChange = { resizeMode = it },
                    language = language,
                    modifier = Modifier.fillMaxSize(),
                )
                uiState.isTutorialLoading -> CircularProgressIndicator()
                else -> Text(t(L10nKey.noVideo), color = Color.White)
            }
        }
    }

    // Fullscreen shows the video alone. The video keeps its place in the tree either way, so its
    // player and position survive the switch.
    val fullscreen = isFullscreen && tutorial != null
    // Fullscreen needs a tutorial. If isFullscreen is still true while the next tutorial loads,
    // the normal layout with its top bar shows until a tutorial is present again.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            if (!fullscreen) TopAppBar(
                title = { Text(playlist?.title.orEmpty(), maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = t(L10nKey.back))
                    }
                },
                actions = {
                    if (playlist != null) {
                        IconButton(onClick = onToggleCurriculum) {
                            Icon(Icons.AutoMirrored.Filled.List, contentDescription = t(L10nKey.lectureList))
                        }
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        val contentModifier = Modifier.padding(padding)
        when {
            // With no playlist, a running load shows a spinner and anything else shows the error
            // view. Once a playlist exists, neither loading nor an error replaces it.
            playlist == null && uiState.isLoading -> CenteredProgress(contentModifier)
            playlist == null -> CourseLoadErrorContent(
                message = uiState.errorMessage ?: t(L10nKey.playlistLoadFailed),
                onRetry = onRetry,
                modifier = contentModifier,
            )
            else -> Column(contentModifier.fillMaxSize()) {
                // The normal layout uses a 16:9 box: on a 360dp-wide screen the video is 202.5dp
                // tall.
                video(if (fullscreen) Modifier.fillMaxSize() else Modifier.fillMaxWidth().aspectRatio(16f / 9f))
                // weight(1f) gives the list the height left below the video. In fullscreen the
                // list is not composed at all.
                if (!fullscreen) LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    item {
                        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text(
                                tutorial?.title ?: selected?.title.orEmpty(),
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.SemiBold,
                            )
                            selected?.let { Text(it.topicTitle, style = MaterialTheme.typography.bodySmall) }
                            // indexOf gives -1 when no lecture is selected. Example with five
                            // lectures: index 0 enables only Next, index 4 only Previous, and -1
                            // disables both.
                            val index = lectures.indexOf(selected)
                            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                OutlinedButton(onClick = onPrevious, enabled = index > 0, modifier = Modifier.weight(1f)) {
                                    Text(t(L10nKey.previous))
                                }
                                OutlinedButton(
                                    onClick = onNext,
                                    enabled = index >= 0 && index < lectures.lastIndex,
                                    modifier = Modifier.weight(1f),
                                ) { Text(t(L10nKey.next)) }
                            }
                        }
                    }
                    item {
                        // The ordinal matches the tab position because the tabs are built from
                        // PlayerPanel.entries in the same order, so reordering the enum moves both
                        // together.
                        TabRow(selectedTabIndex = uiState.activePanel.ordinal) {
                            PlayerPanel.entries.forEach { panel ->
                                Tab(
                                    selected = uiState.activePanel == panel,
                                    onClick = { onSelectPanel(panel) },
                                    text = { Text(t(if (panel == PlayerPanel.Quiz) L10nKey.quiz else L10nKey.description)) },
                                )
                            }
                        }
                    }
                    // Only the active panel's items are in the list, so switching tabs replaces
                    // them.
                    when (uiState.activePanel) {
                        PlayerPanel.Description -> item {
                            val description = tutorial?.description
                            if (description.isNullOrBlank()) {
                                Text(t(L10nKey.noLectureDescription), Modifier.padding(16.dp))
                            } else {
                                CourseRichHtmlContent(html = description, modifier = Modifier.padding(16.dp))
                            }
                        }
                        PlayerPanel.Quiz -> quizPanel(uiState, onSubmitQuiz, onRetakeQuiz)
                    }
                }
            }
        }
    }

    // The sheet has no visibility state of its own. It shows while the view model's showCurriculum
    // is set and a playlist exists, and dismissal is reported back through onDismissCurriculum.
    if (uiState.showCurriculum && playlist != null) {
        ModalBottomSheet(onDismissRequest = onDismissCurriculum) {
            LazyColumn(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
                // The prefixes keep topic and lecture keys apart even when a topic and a lecture
                // share an id. LazyColumn needs unique keys, so a lecture id that appears twice in
                // the playlist fails at runtime.
                playlist.topics.forEach { topic ->
                    item(key = "topic-${topic.id}") {
                        Text(
                            topic.title,
                            style = MaterialTheme.typography.titleSmall,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        )
                    }
                    items(topic.lectures, key = { "lecture-${it.id}" }) { lecture ->
                        CurriculumRow(lecture, lecture.id == uiState.selectedLectureId) { onSelectLecture(lecture.id) }
                    }
                }
            }
        }
    }
}

@Composable
private fun CurriculumRow(lecture: PlayListLecture, isCurrent: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The first match wins. A locked lecture shows the lock even if it is current or
        // completed, and the current lecture shows the play icon even when completed.
        val (icon, label) = when {
            !lecture.isUnlocked -> Icons.Filled.Lock to L10nKey.locked
            isCurrent -> Icons.Filled.PlayCircle to L10nKey.watching
            lecture.isCompleted -> Icons.Filled.CheckCircle to L10nKey.completed
            else -> Icons.Filled.PlayCircle to L10nKey.lectureBadge
        }
        Icon(
            icon,
            contentDescription = t(label),
            tint = if (isCurrent) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            lecture.title,
            modifier = Modifier.weight(1f),
            fontWeight = if (isCurrent) FontWeight.SemiBold else null,
            color = if (lecture.isUnlocked) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Minutes and seconds only, with no hours: 125 gives "2:05" and 3725 gives "62:05". A
        // duration of zero shows no text.
        if (lecture.durationSeconds > 0) {
            Text("%d:%02d".format(lecture.durationSeconds / 60, lecture.durationSeconds % 60), style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * The quiz panel: the questions with their options and Submit, or after a submit the result cards
 * with Retry.
 */
private fun LazyListScope.quizPanel(
    uiState: CoursePlayerUiState,
    onSubmitQuiz: (Map<Long, List<Long>>) -> Unit,
    onRetakeQuiz: () -> Unit,
) {
    val questions = uiState.quizQuestions
    val results = uiState.quizResults
    // The first matching case wins: loading, then results (which hide the questions), then the
    // no-quiz notice, then the form. A result whose quizId matches no question is passed a null
    // question.
    when {
        uiState.isQuizLoading -> item { CenteredProgress(Modifier.padding(24.dp).fillMaxWidth()) }
        results != null -> {
            // The header counts correct results against all results, for example 3 correct of 5.
            item {
                Text(
                    tf(L10nKey.correctOf, results.count { it.correct }, results.size),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(16.dp),
                )
            }
            // Result keys are built from quizId, so each quizId may appear only once among the
            // results.
            itemsIndexed(results, key = { _, result -> "result-${result.quizId}" }) { index, result ->
                val accent = if (result.correct) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error
                Card(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
                    QuizResultsCardContent(result, questions.firstOrNull { it.id == result.quizId }, index, accent)(this)
                }
            }
            item {
                Button(onClick = onRetakeQuiz, modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    Text(t(L10nKey.retryQuiz))
                }
            }
        }
        questions.isEmpty() -> item { Text(t(L10nKey.noQuiz), Modifier.padding(16.dp)) }
        else -> item(key = "quiz-${uiState.quizLectureId}") {
            // Answers live as long as this lecture's quiz is on screen.
            val answers = remember(uiState.quizLectureId) { mutableStateMapOf<Long, List<Long>>() }
            // The answered count includes only questions with at least one selected option; an
            // entry holding an empty list does not count.
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                QuizQuestionItem(answers.values.count { it.isNotEmpty() }, questions)(this@item)
                questions.forEachIndexed { index, question ->
                    QuizQuestionBlock(index, question, answers[question.id].orEmpty(), OptionToggle(question, answers))
                }
                // toMap copies the state map, so the view model gets a snapshot that later taps
                // cannot change. The button stays disabled while isQuizSubmitting is set, so a
                // second tap cannot send the answers again.
                Button(
                    onClick = { onSubmitQuiz(answers.toMap()) },
                    enabled = !uiState.isQuizSubmitting,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(t(if (uiState.isQuizSubmitting) L10nKey.submitting else L10nKey.submit)) }
            }
        }
    }
}

/**
 * Holds no state: the selected ids come from the caller. The row tap and the control both call the
 * same onToggle, so tapping the text acts like tapping the box. multipleCorrectAnswers alone picks
 * checkbox or radio; what a toggle does to the selection is up to onToggle.
 */
@Composable
private fun QuizQuestionBlock(index: Int, question: QuizQuestion, selected: List<Long>, onToggle: (Long) -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Numbered from index + 1, so the first question shows as 1.
            Text(tf(L10nKey.questionN, index + 1), style = MaterialTheme.typography.labelLarge)
            QuizPlainOrCodeText(raw = question.question, plainBold = true)
            if (question.multipleCorrectAnswers) {
                Text(t(L10nKey.multiSelect), style = MaterialTheme.typography.bodySmall)
            }
            question.options.forEach { option ->
                val isSelected = option.id in selected
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { onToggle(option.id) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (question.multipleCorrectAnswers) {
                        Checkbox(checked = isSelected, onCheckedChange = { onToggle(option.id) })
                    } else {
                        RadioButton(selected = isSelected, onClick = { onToggle(option.id) })
                    }
                    // A blank label shows the text alone; otherwise the row reads like "B. text".
                    Text(if (option.label.isBlank()) option.text else "${option.label}. ${option.text}")
                }
            }
        }
    }
}

/**
 * Matches '<' followed by a letter or '/', up to the next '>'. So "<b>" and "</p>" match, while "a
 * < b" and "x<3>" do not, and comparisons in plain text stay plain.
 */
private val HTML_MARKUP = Regex("<[a-zA-Z/][^>]*>")

/**
 * Quiz text as a plain (optionally bold) Text, or through the HTML view when it is markup, fenced
 * code or reads as code.
 */
@Composable
internal fun QuizPlainOrCodeText(raw: String, modifier: Modifier = Modifier, plainBold: Boolean = false) {
    // Any one check sends the text to the HTML view. The regex runs first, then the substring
    // check for a code fence, and looksLikeWholeCode only when neither matched.
    if (HTML_MARKUP.containsMatchIn(raw) || raw.contains("```") || looksLikeWholeCode(raw)) {
        QuizHtmlContent(html = raw, modifier = modifier)
    } else {
        Text(raw, modifier = modifier, fontWeight = if (plainBold) FontWeight.SemiBold else null)
    }
}

/** The labels ("A, C") of the options with the given ids, in the question's option order. */
internal fun formatOptionLabels(question: QuizQuestion, ids: List<Long>): String =
    question.options.filter { it.id in ids }.joinToString(", ") { it.label.ifBlank { it.text } }
