/*
 * Holds the state of a single-article reader screen, keyed by a slug taken from the navigation
 * arguments, and exposes it as one immutable UI state flow. The first session emission starts
 * loadArticle, which fetches the post and then, in order, the read status (or an anonymous view),
 * the like, the comments and the neighbors. Later language changes and session changes reload all
 * or part of that data. A shared loadGeneration counter lets every suspending step drop results
 * that belong to a superseded load. Scroll progress is saved with a debounce, comment replies and
 * edits share one composer, and a pending progress save can be flushed on an application-wide
 * scope.
 */
package com.selnovik.feature.articles

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.core.common.AppResult
import com.selnovik.feature.articles.data.ArticlesRepository
import com.selnovik.feature.articles.model.ArticleComment
import com.selnovik.feature.articles.model.ArticleNeighbors
import com.selnovik.feature.articles.model.ReadStatus
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ArticleReaderViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val articlesRepository: ArticlesRepository,
    private val authRepository: AuthRepository,
    private val languageStore: ContentLanguageStore,
    private val applicationScope: CoroutineScope,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException when the "slug" argument is absent, so the screen
     * cannot be built without one.
     */
    private val slug: String = Uri.decode(checkNotNull(savedStateHandle.get<String>("slug")))

    /**
     * languageCode starts from the store's current value; the language collector below keeps it in
     * sync afterwards.
     */
    private val _uiState = MutableStateFlow(
        ArticleReaderUiState(languageCode = languageStore.current.code),
    )
    val uiState: StateFlow<ArticleReaderUiState> = _uiState.asStateFlow()

    /**
     * Mirrors the latest session's userId and is null while signed out; action methods read it to
     * decide whether they may act.
     */
    private var currentUserId: Long? = null
    /**
     * Guards the first session emission, which is what starts the first article load; the init
     * block does not load directly.
     */
    private var initialLoadDone = false
    /**
     * The latest clamped scroll position (0 to 100), written even for anonymous readers and read
     * when a debounced or flushed save runs.
     */
    private var latestScrollProgress = 0
    /**
     * The last progress the server accepted; saves are skipped unless the latest position is
     * strictly greater than this.
     */
    private var lastSavedProgress = 0
    private var progressSaveJob: Job? = null
    /**
     * Incremented only by loadArticle. Each suspending loader records it before its request and
     * discards the result if it changed, so a reload started mid-request wins; for example, a
     * language switch moves it from 1 to 2 and the first load's comments are dropped.
     */
    private var loadGeneration = 0

    init {
        // Reload the article when the content language changes while the reader is open.
        viewModelScope.launch {
            // drop(1) skips the first emitted value so only later language changes trigger a
            // reload; the initial load comes from the session collector.
            languageStore.language.drop(1).collect { language ->
                _uiState.update {
                    it.copy(
                        languageCode = language.code,
                    )
                }
                // loadArticle runs inside collect, so this collector suspends until the whole load
                // finishes before it handles the next language.
                loadArticle(currentUserId)
            }
        }
        viewModelScope.launch {
            authRepository.sessionFlow.collect { session ->
                val previousUserId = currentUserId
                // The previous id is captured before overwriting so the branches below can tell a
                // login, a user switch and a logout apart.
                currentUserId = session?.userId
                _uiState.update {
                    it.copy(
                        isAuthenticated = session != null,
                    )
                }
                if (!initialLoadDone) {
                    initialLoadDone = true
                    loadArticle(session?.userId)
                } else {
                    // If no article is loaded yet (still loading or failed), session changes skip
                    // the per-user refresh; a later reload picks up currentUserId.
                    val article = _uiState.value.article ?: return@collect
                    val newUserId = session?.userId
                    when {
                        // Signed in as a different user: reload read status, like and comments.
                        newUserId != null && newUserId != previousUserId -> {
                            loadReadStatus(newUserId, article.postId)
                            loadLike(newUserId, article.postId)
                            loadComments(article.postId)
                        }
                        // Just logged out: reset session-bound state.
                        session == null && previousUserId != null -> {
                            // Zeroing both counters stops a later user's scroll from being
                            // compared with the previous user's saved progress.
                            lastSavedProgress = 0
                            latestScrollProgress = 0
                            _uiState.update {
                                it.copy(
                                    readStatus = ReadStatus(false, 0),
                                )
                            }
                            // Comments are reloaded after logout, while the like state is left as
                            // it was.
                            loadComments(article.postId)
                        }
                    }
                }
            }
        }
    }

    fun reload() {
        viewModelScope.launch {
            loadArticle(currentUserId)
        }
    }

    fun refreshComments() {
        val articleId = _uiState.value.article?.postId ?: return
        viewModelScope.launch { loadComments(articleId) }
    }

    /**
     * Reply and edit are mutually exclusive, so choosing a reply target clears any edit in
     * progress.
     */
    fun setReplyTo(commentId: Long?, authorName: String?) {
        _uiState.update {
            it.copy(
                replyToCommentId = commentId,
                replyToAuthorName = authorName,
                editingCommentId = null,
                editingAuthorName = null,
            )
        }
    }

    fun clearReplyTo() {
        setReplyTo(null, null)
    }

    /**
     * Entering edit mode clears any reply target, the mirror of setReplyTo.
     */
    fun beginEdit(commentId: Long, authorName: String) {
        _uiState.update {
            it.copy(
                editingCommentId = commentId,
                editingAuthorName = authorName,
                replyToCommentId = null,
                replyToAuthorName = null,
            )
        }
    }

    fun clearComposer() {
        _uiState.update {
            it.copy(
                replyToCommentId = null,
                replyToAuthorName = null,
                editingCommentId = null,
                editingAuthorName = null,
            )
        }
    }

    /**
     * Anonymous users get a localized message instead of a request, and a submit is ignored while
     * another comment submit or delete is in flight.
     */
    fun submitComment(content: String) {
        val userId = currentUserId
        if (userId == null) {
            _uiState.update {
                it.copy(
                    actionMessage = L10n.text(L10nKey.loginToComment, languageStore.current),
                )
            }
            return
        }
        val articleId = _uiState.value.article?.postId ?: return
        if (_uiState.value.isSubmittingComment) return

        // Edit and reply targets are read before launching so later composer changes cannot
        // redirect this request; when an edit id is set it takes precedence and the reply id is
        // ignored.
        val editingId = _uiState.value.editingCommentId
        val replyTo = _uiState.value.replyToCommentId
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmittingComment = true) }
            val result = if (editingId != null) {
                articlesRepository.updateComment(userId, editingId, content)
            } else {
                articlesRepository.addComment(userId, articleId, content, parentId = replyTo)
            }
            when (result) {
                is AppResult.Success -> {
                    // On success the composer is cleared and the tree is refetched rather than
                    // patched locally.
                    _uiState.update {
                        it.copy(
                            isSubmittingComment = false,
                            replyToCommentId = null,
                            replyToAuthorName = null,
                            editingCommentId = null,
                            editingAuthorName = null,
                        )
                    }
                    loadComments(articleId)
                }
                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(
                            isSubmittingComment = false,
                            actionMessage = result.message,
                        )
                    }
                }
            }
        }
    }

    /**
     * Shares the isSubmittingComment flag with submitComment, so deletes and submits block each
     * other.
     */
    fun deleteComment(commentId: Long) {
        val articleId = _uiState.value.article?.postId ?: return
        if (_uiState.value.isSubmittingComment) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmittingComment = true) }
            when (val result = articlesRepository.deleteComment(commentId)) {
                is AppResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isSubmittingComment = false,
                            editingCommentId = it.editingCommentId?.takeIf { editingId ->
                                editingId != commentId
                            },
                            editingAuthorName = if (it.editingCommentId == commentId) null else it.editingAuthorName,
                        )
                    }
                    loadComments(articleId)
                }
                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(
                            isSubmittingComment = false,
                            actionMessage = result.message,
                        )
                    }
                }
            }
        }
    }

    private suspend fun loadArticle(userId: Long?) {
        // Bumping the generation here makes any in-flight loader from an earlier call discard its
        // result.
        val generation = ++loadGeneration
        // A pending debounced save for the old state is cancelled, and both progress counters
        // restart at 0 until read status arrives.
        progressSaveJob?.cancel()
        lastSavedProgress = 0
        latestScrollProgress = 0
        // Every article-bound field is reset before the request, so the screen shows a loading
        // state rather than stale content.
        _uiState.update {
            it.copy(
                isLoading = true,
                isReadStatusReady = false,
                article = null,
                loadError = null,
                readStatus = ReadStatus(false, 0),
                liked = false,
                likeCount = 0,
                comments = emptyList(),
                commentCount = 0,
                commentsError = null,
                neighbors = ArticleNeighbors(),
            )
        }
        val result = articlesRepository.loadPostBySlug(slug)
        // Another loadArticle started while the post was loading; this result belongs to the old
        // generation and is dropped.
        if (generation != loadGeneration) return
        when (result) {
            is AppResult.Error -> _uiState.update {
                it.copy(
                    isLoading = false,
                    loadError = result.message,
                )
            }
            is AppResult.Success -> {
                val article = result.data
                _uiState.update { it.copy(article = article, isLoading = false) }
                if (userId != null) {
                    loadReadStatus(userId, article.postId)
                } else {
                    // Anonymous readers get no read status. isReadStatusReady is set directly after the
                    // view is recorded.
                    articlesRepository.trackAnonymousView(article.postId)
                    if (generation != loadGeneration) return
                    _uiState.update { it.copy(isReadStatusReady = true) }
                }
                // Checked between steps because each preceding loader may have suspended while a
                // newer load began.
                if (generation != loadGeneration) return
                loadLike(userId, article.postId)
                if (generation != loadGeneration) return
                loadComments(article.postId)
                // Neighbors load last and receive this call's generation explicitly instead of
                // reading the counter on entry.
                loadNeighbors(generation, article.postId, article.slug)
            }
        }
    }

    private suspend fun loadNeighbors(generation: Int, postId: Long, slug: String) {
        val neighbors = articlesRepository.loadNeighbors(postId, slug)
        if (generation != loadGeneration) return
        _uiState.update { it.copy(neighbors = neighbors) }
    }

    /**
     * Debounces saves: each call that exceeds the saved value cancels the pending job and restarts
     * the two-second delay. The job saves whatever latestScrollProgress holds when the delay ends,
     * so scrolling to 10, 25 and 40 within two seconds produces a single save of 40.
     */
    fun onScrollProgress(progress: Int) {
        val clamped = progress.coerceIn(0, 100)
        latestScrollProgress = clamped
        val userId = currentUserId ?: return
        _uiState.value.article ?: return
        // Positions at or below the saved value return early without touching a pending job.
        if (clamped <= lastSavedProgress) return
        progressSaveJob?.cancel()
        progressSaveJob = viewModelScope.launch {
            delay(PROGRESS_SAVE_DEBOUNCE_MS)
            val pending = latestScrollProgress
            val postId = _uiState.value.article?.postId ?: return@launch
            // Rechecked after the delay because read status or a flush may have raised
            // lastSavedProgress meanwhile.
            if (pending <= lastSavedProgress) return@launch
            val result = articlesRepository.saveProgress(userId, postId, pending)
            if (result is AppResult.Success) {
                // Only a successful save advances the saved value, so after a failure the next
                // higher scroll tries again.
                lastSavedProgress = pending
            }
        }
    }

    private suspend fun loadLike(userId: Long?, articleId: Long) {
        // Reads the current generation rather than bumping it, so only a newer loadArticle
        // invalidates this result.
        val generation = loadGeneration
        // Anonymous readers pass 0L as the user id so the total can still be loaded.
        val result = articlesRepository.loadLike(userId ?: 0L, articleId)
        if (generation != loadGeneration) return
        when (result) {
            is AppResult.Success -> _uiState.update {
                it.copy(liked = result.data.liked, likeCount = result.data.total)
            }
            is AppResult.Error -> {
                // Non-critical; leave the like state unchanged.
            }
        }
    }

    fun toggleLike() {
        val userId = currentUserId ?: return
        val articleId = _uiState.value.article?.postId ?: return
        if (_uiState.value.isLiking) return
        // The target state is fixed before launching, and the count is adjusted locally: unliked
        // with 5 becomes liked with 6, while liked with 0 stays at 0 because of coerceAtLeast.
        val nextLiked = !_uiState.value.liked
        viewModelScope.launch {
            _uiState.update { it.copy(isLiking = true) }
            when (val result = articlesRepository.toggleLike(userId, articleId)) {
                is AppResult.Success -> _uiState.update {
                    // Apply the toggle locally instead of refetching the count.
                    val nextCount = (it.likeCount + if (nextLiked) 1 else -1).coerceAtLeast(0)
                    it.copy(isLiking = false, liked = nextLiked, likeCount = nextCount)
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isLiking = false, actionMessage = result.message)
                }
            }
        }
    }

    fun toggleBookmark() {
        val userId = currentUserId ?: return
        val articleId = _uiState.value.article?.postId ?: return
        if (_uiState.value.isBookmarking) return
        // The desired bookmark state is sent explicitly and stored in readStatus only after the
        // server succeeds.
        val newBookmark = !_uiState.value.readStatus.bookmark
        viewModelScope.launch {
            _uiState.update { it.copy(isBookmarking = true) }
            when (val result = articlesRepository.toggleBookmark(userId, articleId, newBookmark)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        isBookmarking = false,
                        readStatus = it.readStatus.copy(bookmark = newBookmark),
                    )
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(
                        isBookmarking = false,
                        actionMessage = result.message,
                    )
                }
            }
        }
    }

    /**
     * Cancels the debounced job and saves the latest position at once on applicationScope, so the
     * request is not cancelled when viewModelScope is.
     */
    fun flushProgress() {
        progressSaveJob?.cancel()
        val userId = currentUserId ?: return
        val articleId = _uiState.value.article?.postId ?: return
        val progress = latestScrollProgress
        // Nothing is sent unless the latest position is higher than the value already saved.
        if (progress <= lastSavedProgress) return
        applicationScope.launch {
            val result = articlesRepository.saveProgress(userId, articleId, progress)
            if (result is AppResult.Success) {
                lastSavedProgress = progress
            }
        }
    }

    fun consumeActionMessage() {
        _uiState.update { it.copy(actionMessage = null) }
    }

    private suspend fun loadReadStatus(userId: Long, articleId: Long) {
        val generation = loadGeneration
        val result = articlesRepository.loadReadStatus(userId, articleId)
        if (generation != loadGeneration) return
        when (result) {
            is AppResult.Success -> {
                // Seeding both counters with the server's progress means scrolling saves again
                // only once the reader passes that point.
                lastSavedProgress = result.data.progress
                latestScrollProgress = result.data.progress
                _uiState.update {
                    it.copy(
                        isReadStatusReady = true,
                        readStatus = result.data,
                    )
                }
            }
            is AppResult.Error -> _uiState.update { it.copy(isReadStatusReady = true) }
        }
    }

    /**
     * The loading flag is set before the generation is read; a stale result returns early without
     * changing state.
     */
    private suspend fun loadComments(articleId: Long) {
        _uiState.update { it.copy(isCommentsLoading = true, commentsError = null) }
        val generation = loadGeneration
        val result = articlesRepository.loadComments(articleId)
        if (generation != loadGeneration) return
        when (result) {
            is AppResult.Success -> {
                val tree = result.data
                _uiState.update {
                    it.copy(
                        isCommentsLoading = false,
                        comments = tree,
                        commentCount = countComments(tree),
                    )
                }
            }
            is AppResult.Error -> _uiState.update {
                it.copy(
                    isCommentsLoading = false,
                    commentsError = result.message,
                )
            }
        }
    }

    /**
     * Counts every node in the reply tree: two top-level comments, one with three replies, one of
     * which has one reply, gives 2 + 3 + 1 = 6.
     */
    private fun countComments(comments: List<ArticleComment>): Int =
        comments.sumOf { 1 + countComments(it.replies) }

    private companion object {
        /**
         * Two seconds of scroll inactivity before a progress save is sent.
         */
        const val PROGRESS_SAVE_DEBOUNCE_MS = 2_000L
    }
}
