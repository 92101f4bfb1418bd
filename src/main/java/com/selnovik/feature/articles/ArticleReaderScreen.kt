/*
 * Shows one article for reading, with its read progress, bookmark and like actions, and its
 * comments. ArticleReaderRoute collects ArticleReaderViewModel state and keeps two pieces of
 * screen-local state: the highest scroll progress seen so far and whether the comments sheet is
 * open. It passes all of this, plus callbacks into the view model, to ArticleReaderScreen.
 * ArticleReaderScreen renders from its parameters, except for the image zoom target. The article
 * body waits until the read status is ready, so it can open at the stored scroll position. When
 * the route leaves composition, the comment composer is cleared and pending progress is flushed.
 */
package com.selnovik.feature.articles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.Comment
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.articles.model.ArticleComment
import com.selnovik.feature.articles.ui.ArticleCommentsSheet
import com.selnovik.feature.articles.ui.ArticleDateFormatter
import com.selnovik.feature.articles.ui.ArticleHtmlContent
import com.selnovik.feature.articles.ui.ArticleZoomOverlay
import com.selnovik.feature.articles.ui.ArticleZoomTarget
import com.selnovik.feature.articles.ui.LoadErrorContent

/**
 * Stateful entry point: owns the view model, the snackbar host and the local progress and sheet
 * state, and turns each user action into a view model call.
 */
@Composable
fun ArticleReaderRoute(
    onBack: () -> Unit,
    onOpenArticle: (String) -> Unit,
    onRequestLogin: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ArticleReaderViewModel = hiltViewModel(),
) {
    // Collection stops while the lifecycle is below STARTED, so a backgrounded reader does not
    // recompose on state changes.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // Highest progress reported during this visit, so the top bar can move ahead of the saved
    // value without waiting for the view model to persist it.
    var liveScrollProgress by remember { mutableIntStateOf(0) }
    // Held with remember rather than rememberSaveable, so the sheet comes back closed if the
    // activity is recreated.
    var showComments by remember { mutableStateOf(false) }

    // Reseeds live progress from the stored read status once it is ready, and again for each new
    // postId. Before readiness the effect returns early and leaves the value alone. Example:
    // stored progress 40 and live 0 gives live 40 when the status arrives.
    LaunchedEffect(uiState.article?.postId, uiState.isReadStatusReady) {
        if (!uiState.isReadStatusReady) return@LaunchedEffect
        liveScrollProgress = uiState.readStatus.progress
    }

    // showSnackbar suspends until the snackbar is dismissed or times out, and only then is the
    // message consumed. A new message restarts this effect, which cancels the current snackbar
    // before the old message is consumed.
    LaunchedEffect(uiState.actionMessage) {
        uiState.actionMessage?.let { message ->
            snackbarHostState.showSnackbar(message)
            viewModel.consumeActionMessage()
        }
    }

    // The composer is cleared when the route leaves composition, so a pending reply or edit does
    // not carry over, and progress still waiting in the save window is written.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.clearComposer()
            viewModel.flushProgress()
        }
    }

    // Closing the sheet also clears the composer, so a half-written reply or edit is dropped
    // rather than reappearing the next time the sheet opens.
    ArticleReaderScreen(
        uiState = uiState,
        liveScrollProgress = liveScrollProgress,
        showComments = showComments,
        snackbarHostState = snackbarHostState,
        onBack = onBack,
        onRequestLogin = onRequestLogin,
        onOpenArticle = onOpenArticle,
        onToggleBookmark = viewModel::toggleBookmark,
        onToggleLike = viewModel::toggleLike,
        onRetry = viewModel::reload,
        onOpenComments = { showComments = true },
        onDismissComments = {
            showComments = false
            viewModel.clearComposer()
        },
        onRefreshComments = viewModel::refreshComments,
        onReplyToComment = { comment ->
            viewModel.setReplyTo(comment.commentId, comment.authorName)
        },
        onClearReply = viewModel::clearReplyTo,
        onEditComment = { comment ->
            viewModel.beginEdit(comment.commentId, comment.authorName)
        },
        onCancelEdit = viewModel::clearComposer,
        onDeleteComment = viewModel::deleteComment,
        onSubmitComment = viewModel::submitComment,
        onScrollProgress = { progress ->
            if (progress > liveScrollProgress) {
                // Live progress only grows, so scrolling back up never shrinks the bar. The view
                // model still receives every reported value. Example: reports of 60 and then 30
                // keep live progress at 60 and pass both 60 and 30 on.
                liveScrollProgress = progress
            }
            viewModel.onScrollProgress(progress)
        },
        modifier = modifier,
    )
}

/**
 * Draws the reader from the given state. The only state it keeps itself is which image, if any, is
 * zoomed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArticleReaderScreen(
    uiState: ArticleReaderUiState,
    liveScrollProgress: Int,
    showComments: Boolean,
    snackbarHostState: SnackbarHostState,
    onBack: () -> Unit,
    onRequestLogin: () -> Unit,
    onOpenArticle: (String) -> Unit,
    onToggleBookmark: () -> Unit,
    onToggleLike: () -> Unit,
    onRetry: () -> Unit,
    onOpenComments: () -> Unit,
    onDismissComments: () -> Unit,
    onRefreshComments: () -> Unit,
    onReplyToComment: (ArticleComment) -> Unit,
    onClearReply: () -> Unit,
    onEditComment: (ArticleComment) -> Unit,
    onCancelEdit: () -> Unit,
    onDeleteComment: (Long) -> Unit,
    onSubmitComment: (String) -> Unit,
    onScrollProgress: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The bar shows whichever is further along, this visit or the saved status. Example: live 25
    // and stored 70 show 70.
    val effectiveProgress = maxOf(liveScrollProgress, uiState.readStatus.progress)
    val article = uiState.article
    // Every L10n lookup below uses this language, taken from the state's language code.
    val language = AppLanguage.fromCode(uiState.languageCode)
    // Set when the content reports an image tap, cleared when the overlay is dismissed. Null means
    // no overlay is drawn.
    var zoomTarget by remember { mutableStateOf<ArticleZoomTarget?>(null) }

    // The outer Box lets the comments sheet and the zoom overlay draw over the whole Scaffold, top
    // bar included.
    Box(modifier = modifier.fillMaxSize()) {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                Column {
                    TopAppBar(
                        title = { ArticleReaderTitle(language) },
                        navigationIcon = { ArticleReaderNavigationIcon(onBack, language) },
                    )
                    // The bar is hidden when there is no article or the progress is zero, so a
                    // fresh article shows no empty track.
                    if (article != null && effectiveProgress > 0) {
                        // Progress is a percentage and the indicator takes a 0 to 1 fraction.
                        // Example: 45 becomes 0.45.
                        LinearProgressIndicator(
                            progress = { effectiveProgress / 100f },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(3.dp),
                        )
                    }
                }
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
        ) { padding ->
            if (uiState.isLoading || (article != null && !uiState.isReadStatusReady)) {
                // The spinner also covers a loaded article whose read status is not ready yet.
                // This keeps the content from being laid out before its initial scroll position is
                // known.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            } else if (article == null || !uiState.isReadStatusReady) {
                // Reached when loading has ended without an article. A null loadError falls back
                // to the localized generic failure text.
                LoadErrorContent(
                    message = uiState.loadError ?: L10n.text(L10nKey.articleLoadFailed, language),
                    onRetry = onRetry,
                    modifier = Modifier.padding(padding),
                    language = language,
                )
            } else {
                // Shorthand for lookups in the current language, used for the navigation and
                // action labels below.
                val localText = { key: L10nKey -> L10n.text(key, language) }
                // Keyed on publishedAt, so the date is formatted again only when the timestamp
                // changes, not on every recomposition.
                val publishedLabel = remember(article.publishedAt) {
                    ArticleDateFormatter.formatPublishedAt(article.publishedAt)
                }
                val neighbors = uiState.neighbors
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                ) {
                    // The saved progress is only the starting scroll. Later scroll positions come
                    // back through onScrollProgress into the route. A row index is passed only
                    // when the neighbors are flagged as technology and is null otherwise.
                    ArticleHtmlContent(
                        htmlContent = article.contentHtml,
                        initialScrollProgress = uiState.readStatus.progress,
                        onScrollProgress = onScrollProgress,
                        rowIndex = neighbors.rowIndex.takeIf { neighbors.isTechnology },
                        previous = neighbors.previous,
                        next = neighbors.next,
                        previousLabel = localText(L10nKey.prevArticle),
                        nextLabel = localText(L10nKey.readNext),
                        onOpenArticle = onOpenArticle,
                        onOpenZoom = { zoomTarget = it },
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        title = article.title,
                        categoryName = article.categoryName,
                        authorName = article.authorName,
                        publishedLabel = publishedLabel,
                        viewCount = article.viewCount,
                    )

                    HorizontalDivider()

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The label reads "saved" or "save" according to the current bookmark
                        // flag.
                        val bookmarkLabel = localText(
                            if (uiState.readStatus.bookmark) L10nKey.savedArticle else L10nKey.saveArticle,
                        )
                        // Disabled while a bookmark request is running, so repeated taps cannot
                        // stack requests. Signed-out users are sent to login instead.
                        ArticleActionButton(
                            label = bookmarkLabel,
                            selected = uiState.readStatus.bookmark,
                            enabled = !uiState.isBookmarking,
                            icon = if (uiState.readStatus.bookmark) {
                                Icons.Filled.Bookmark
                            } else {
                                Icons.Outlined.BookmarkBorder
                            },
                            onClick = {
                                if (uiState.isAuthenticated) {
                                    onToggleBookmark()
                                } else {
                                    onRequestLogin()
                                }
                            },
                            modifier = Modifier.weight(1f),
                        )
                        // Same pattern as the bookmark button: disabled while a like request runs,
                        // and login is requested when signed out.
                        ArticleActionButton(
                            label = if (uiState.likeCount > 0) {
                                // A positive count is shown in the label. A count of zero or below
                                // falls back to the plain "like" text.
                                L10n.format(L10nKey.likeCount, language, uiState.likeCount)
                            } else {
                                localText(L10nKey.like)
                            },
                            selected = uiState.liked,
                            enabled = !uiState.isLiking,
                            icon = if (uiState.liked) {
                                Icons.Filled.Favorite
                            } else {
                                Icons.Outlined.FavoriteBorder
                            },
                            onClick = {
                                if (uiState.isAuthenticated) {
                                    onToggleLike()
                                } else {
                                    onRequestLogin()
                                }
                            },
                            modifier = Modifier.weight(1f),
                        )
                    }

                    HorizontalDivider()

                    // Opening only flips the route's flag. Loading comments is left to the sheet
                    // and the view model.
                    TextButton(
                        onClick = onOpenComments,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 4.dp, vertical = 2.dp),
                    ) {
                        ArticleCommentsLabel(language, uiState)
                    }
                }
            }
        }

        // The sheet requires an article. Its login request closes the sheet first, which also
        // clears the composer, and then navigates to login.
        if (showComments && article != null) {
            ArticleCommentsSheet(
                comments = uiState.comments,
                commentCount = uiState.commentCount,
                commentsLoading = uiState.isCommentsLoading,
                submittingComment = uiState.isSubmittingComment,
                authenticated = uiState.isAuthenticated,
                commentsError = uiState.commentsError,
                replyToAuthorName = uiState.replyToAuthorName,
                editingAuthorName = uiState.editingAuthorName,
                language = language,
                onDismissComments = onDismissComments,
                onRefreshComments = onRefreshComments,
                onRequestLogin = {
                    onDismissComments()
                    onRequestLogin()
                },
                onReplyToComment = onReplyToComment,
                onClearReply = onClearReply,
                onEditComment = onEditComment,
                onCancelEdit = onCancelEdit,
                onDeleteComment = onDeleteComment,
                onSubmitComment = onSubmitComment,
            )
        }

        // Drawn last in the Box, so the zoom overlay sits above the comments sheet when both are
        // present.
        zoomTarget?.let { target ->
            ArticleZoomOverlay(
                target = target,
                language = language,
                onDismiss = { zoomTarget = null },
            )
        }
    }
}

/**
 * Shared style for the bookmark and like buttons: a fixed height, and one accent color for both
 * the icon and the label.
 */
@Composable
private fun ArticleActionButton(
    label: String,
    selected: Boolean,
    enabled: Boolean,
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Primary marks the active state, meaning saved or liked. Otherwise the muted onSurfaceVariant
    // color is used.
    val accent = if (selected) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }
    TextButton(
        onClick = onClick,
        modifier = modifier.height(44.dp),
        enabled = enabled,
    ) {
        // The icon has no content description because the text label next to it already names the
        // action.
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = accent,
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = label,
            color = accent,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** The reader's top bar title. */
@Composable
private fun ArticleReaderTitle(language: AppLanguage) {
    // Shows the localized section name, not the article's own title, which is passed to
    // ArticleHtmlContent instead.
    Text(
        text = L10n.text(L10nKey.articles, language),
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/** The back arrow in the reader's top bar. */
@Composable
private fun ArticleReaderNavigationIcon(onBack: () -> Unit, language: AppLanguage) {
    // The content description is localized, so screen readers announce the back action in the app
    // language.
    IconButton(onClick = onBack) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = L10n.text(L10nKey.back, language),
        )
    }
}

/** Label of the button that opens the comments sheet, with the number of comments. */
@Composable
private fun ArticleCommentsLabel(language: AppLanguage, uiState: ArticleReaderUiState) {
    // The count comes from commentCount in the state, not from the size of the loaded comment
    // list, so it can be shown before any comments load.
    Icon(imageVector = Icons.AutoMirrored.Outlined.Comment, contentDescription = null)
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        text = L10n.format(L10nKey.commentsCount, language, uiState.commentCount),
        fontWeight = FontWeight.SemiBold,
    )
}
