/*
 * Loads and updates article data for the articles feature through the post, category,
 * read-history, like and comment APIs. Each request goes through safeApiCaller, and the resulting
 * AppResult is mapped to feature models by ArticleMappers or by local helpers, while errors pass
 * through unchanged. Feeds, search and the menu sidebar send the current content language from
 * languageStore, and local validation errors use the same language. Neighbour lookup first looks
 * for the article in the technology menu sidebar and otherwise scans news feed pages. Bookmark
 * toggling retries once, after creating a read-history record, when the server answers
 * DATA_NOT_FOUND.
 */
package com.selnovik.feature.articles.data

import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.SafeApiCaller
import com.selnovik.core.network.api.CategoryApi
import com.selnovik.core.network.api.CommentApi
import com.selnovik.core.network.api.LikeApi
import com.selnovik.core.network.api.PostApi
import com.selnovik.core.network.api.ReadHistoryApi
import com.selnovik.core.network.model.AnonymousViewRequestDto
import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.ArticleReadRequestDto
import com.selnovik.core.network.model.CategoryNodeDto
import com.selnovik.core.network.model.CommentAddRequestDto
import com.selnovik.core.network.model.CommentDto
import com.selnovik.core.network.model.CommentUpdateRequestDto
import com.selnovik.core.network.model.LikeToggleRequestDto
import com.selnovik.core.network.model.PostDetailDto
import com.selnovik.core.network.model.PostMenuItemDto
import com.selnovik.core.network.model.PostMenuOrderViewDto
import com.selnovik.core.network.model.PublishedPostPageDto
import com.selnovik.feature.articles.model.ArticleCategory
import com.selnovik.feature.articles.model.ArticleComment
import com.selnovik.feature.articles.model.ArticleDetail
import com.selnovik.feature.articles.model.ArticleFeedTab
import com.selnovik.feature.articles.model.ArticleLike
import com.selnovik.feature.articles.model.ArticleLink
import com.selnovik.feature.articles.model.ArticleNeighbors
import com.selnovik.feature.articles.model.ArticlePage
import com.selnovik.feature.articles.model.ArticleSortOrder
import com.selnovik.feature.articles.model.ArticleSummary
import com.selnovik.feature.articles.model.ReadStatus

import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset

import javax.inject.Inject
import javax.inject.Singleton

import retrofit2.Response

@Singleton
class ArticlesRepository @Inject constructor(
    private val postApi: PostApi,
    private val categoryApi: CategoryApi,
    private val readHistoryApi: ReadHistoryApi,
    private val likeApi: LikeApi,
    private val commentApi: CommentApi,
    private val safeApiCaller: SafeApiCaller,
    private val languageStore: ContentLanguageStore,
) {
    /**
     * Only nodes whose type is TECHNOLOGY are kept, checked recursively through
     * mapTechnologyCategory, and an error result is returned as received.
     */
    suspend fun loadTechnologyCategories(): AppResult<List<ArticleCategory>> =
        when (val r = safeApiCaller.call { categoryApi.getCategoryTree() }) {
            is AppResult.Success -> AppResult.Success(r.data.mapNotNull { mapTechnologyCategory(it) })
            is AppResult.Error -> r
        }

    /**
     * Each tab calls a different endpoint. categorySlug is sent only for Technology, and Saved
     * ignores sort and language and sends the bookmark flag with the user id.
     */
    suspend fun loadFeed(
        tab: ArticleFeedTab,
        page: Int,
        userId: Long?,
        categorySlug: String? = null,
        sort: ArticleSortOrder = ArticleSortOrder.PublishedAtDesc,
        pageSize: Int = PAGE_SIZE,
    ): AppResult<ArticlePage> =
        when (tab) {
            ArticleFeedTab.Technology ->
                toArticlePage(safeApiCaller.call {
                    postApi.getTechnologyPosts(
                        page = page,
                        size = pageSize,
                        sort = sort.apiValue,
                        categorySlug = categorySlug,
                        language = languageStore.current.code,
                    )
                })

            ArticleFeedTab.News ->
                toArticlePage(safeApiCaller.call {
                    postApi.getNewsPosts(
                        page = page,
                        size = pageSize,
                        sort = sort.apiValue,
                        language = languageStore.current.code,
                    )
                })

            ArticleFeedTab.Saved -> {
                if (userId != null) {
                    toArticlePage(
                        safeApiCaller.call {
                            readHistoryApi.getReadHistoryList(userId, isBookmark = true, page = page, size = pageSize)
                        },
                    )
                } else {
                    // Without a user id the Saved tab makes no request and returns a localized
                    // login prompt as the error.
                    AppResult.Error(L10n.text(L10nKey.loginSavedTitle, languageStore.current))
                }
            }
        }

    suspend fun searchPosts(query: String, page: Int): AppResult<ArticlePage> {
        val q = query.trim()
        // A query that is empty after trimming, such as three spaces, returns an empty final page
        // without calling the server.
        if (q.isEmpty()) {
            return AppResult.Success(ArticlePage(items = emptyList(), pageNumber = 0, totalPages = 0, hasMore = false))
        }
        return toArticlePage(
            safeApiCaller.call {
                postApi.searchPosts(page = page, size = PAGE_SIZE, search = q, language = languageStore.current.code)
            },
        )
    }

    /**
     * A null from technologySequence, caused by a failed menu call or a slug that is not in the
     * menu, switches to the news scan, and that result is always marked as not technology.
     */
    suspend fun loadNeighbors(postId: Long, slug: String): ArticleNeighbors =
        technologySequence(postId, slug)
            ?: run {
                val (prev, next) = newsNeighbors(slug)
                ArticleNeighbors(previous = prev, next = next, isTechnology = false)
            }

    private suspend fun technologySequence(postId: Long, slug: String): ArticleNeighbors? {
        // Any error makes this return null, so loadNeighbors falls back to the news scan instead
        // of failing.
        val menu = when (val result = safeApiCaller.call { menuSidebarResult(postId) }) {
            is AppResult.Success -> result.data
            is AppResult.Error -> return null
        }
        // Category sections and groups are flattened into one list of post lists, and only the
        // first list that contains the slug is used, so neighbours never cross into another
        // section or group.
        val posts =
            menu.categorySections.orEmpty().map { it.posts.orEmpty() } +
                menu.groups.orEmpty().map { it.posts.orEmpty() }
        val categoryPosts = posts.firstOrNull { list -> list.any { it.slug == slug } } ?: return null
        // menuLink drops items without a trimmed slug or title, so the article itself may
        // disappear here, which gives index -1 and a null result.
        val links = categoryPosts.mapNotNull { menuLink(it) }.sortedWith(Comparator(::rowOrder))
        val index = links.indexOfFirst { it.slug == slug }
        if (index < 0) return null
        return ArticleNeighbors(
            rowIndex = links[index].rowIndex,
            previous = links.getOrNull(index - 1),
            next = links.getOrNull(index + 1),
            isTechnology = true,
        )
    }

    private suspend fun newsNeighbors(slug: String): Pair<ArticleLink?, ArticleLink?> {
        val all = mutableListOf<ArticleSummary>()
        var page = 0
        var hasMore = true
        // Scans at most 30 pages, which is 600 items at the default size of 20. It stops on the
        // first error, at the end of the feed, or on the page where the slug is found.
        while (page < 30 && hasMore) {
            val result = loadFeed(ArticleFeedTab.News, page, userId = null)
            val data = when (result) {
                is AppResult.Success -> result.data
                is AppResult.Error -> break
            }
            all += data.items
            hasMore = data.hasMore
            val index = all.indexOfFirst { it.slug == slug }
            if (index >= 0) {
                // The article is last in what was loaded so far: fetch one more page for its next neighbour
                if (index >= all.lastIndex && hasMore) {
                    val nextPage = loadFeed(ArticleFeedTab.News, page + 1, userId = null)
                    if (nextPage is AppResult.Success) {
                        all += nextPage.data.items
                    }
                }
                break
            }
            page += 1
        }
        // Items with a blank slug or title are removed, then the rest are sorted by publish time
        // in ascending order with postId breaking ties. The previous link is therefore the older
        // neighbour and the next link the newer one, whatever order the feed returned.
        val ordered = all
            .filter { it.slug.isNotBlank() && it.title.isNotBlank() }
            .sortedWith(NewsNeighborsThenBy(NewsNeighborsComparator()))
        val index = ordered.indexOfFirst { it.slug == slug }
        // If the slug was never loaded, or was filtered out for a blank title, neither neighbour
        // is returned.
        if (index < 0) return null to null
        val previous = ordered.getOrNull(index - 1)?.let { ArticleLink(title = it.title, slug = it.slug) }
        val next = ordered.getOrNull(index + 1)?.let { ArticleLink(title = it.title, slug = it.slug) }
        return previous to next
    }

    private fun menuLink(dto: PostMenuItemDto): ArticleLink? {
        // Slug and title are trimmed, and a missing id becomes 0L, which only affects the
        // tie-break in rowOrder.
        val slug = dto.slug?.trim().orEmpty().takeIf { it.isNotEmpty() } ?: return null
        val title = dto.title?.trim().orEmpty().takeIf { it.isNotEmpty() } ?: return null
        return ArticleLink(title = title, slug = slug, rowIndex = dto.rowIndex, id = dto.id ?: 0L)
    }

    // Links with a row index come first, ordered by it; the rest fall back to id order
    private fun rowOrder(left: ArticleLink, right: ArticleLink): Int {
        val leftIndex = left.rowIndex
        val rightIndex = right.rowIndex
        return when {
            // Equal row indices fall through to the id comparison. Example: rowIndex 2 against
            // null gives -1, and 2 against 2 compares the ids.
            leftIndex != null && rightIndex != null && leftIndex != rightIndex -> leftIndex.compareTo(rightIndex)
            leftIndex != null && rightIndex == null -> -1
            leftIndex == null && rightIndex != null -> 1
            else -> left.id.compareTo(right.id)
        }
    }

    // Accepts offset date-times, instants or plain dates; unparsable values sort first
    private fun publishedMillis(raw: String?): Long {
        // The parsers are tried in turn. A value without an offset fails the first two, and then
        // its first ten characters are read as a date at midnight UTC. Anything else gives
        // Long.MIN_VALUE.
        val value = raw?.trim()?.takeIf { it.isNotEmpty() } ?: return Long.MIN_VALUE
        return runCatching { OffsetDateTime.parse(value).toInstant().toEpochMilli() }
            .recoverCatching { Instant.parse(value).toEpochMilli() }
            .recoverCatching { LocalDate.parse(value.take(10)).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli() }
            .getOrDefault(Long.MIN_VALUE)
    }

    private companion object {
        /**
         * Page size for feeds when none is given, and always used for search.
         */
        const val PAGE_SIZE = 20
        const val OBJECT_TYPE_POST = "POST"
    }

    /**
     * A successful response that mapDetail cannot turn into a detail becomes a localized
     * articleLoadFailed error.
     */
    suspend fun loadPostBySlug(slug: String): AppResult<ArticleDetail> =
        when (val result = safeApiCaller.call { loadPostBySlugResult(slug) }) {
            is AppResult.Success -> ArticleMappers.mapDetail(result.data)?.let { AppResult.Success(it) }
                ?: AppResult.Error(L10n.text(L10nKey.articleLoadFailed, languageStore.current))
            is AppResult.Error -> result
        }

    /**
     * Uses callNullable rather than call, and the result data goes straight to
     * ArticleMappers.mapReadStatus.
     */
    suspend fun loadReadStatus(userId: Long, postId: Long): AppResult<ReadStatus> =
        when (val result = safeApiCaller.callNullable { readHistoryApi.getReadHistoryStatus(userId, postId) }) {
            is AppResult.Success -> AppResult.Success(ArticleMappers.mapReadStatus(result.data))
            is AppResult.Error -> result
        }

    /**
     * Progress is clamped before sending, so 150 becomes 100 and -5 becomes 0.
     */
    suspend fun saveProgress(userId: Long, postId: Long, progress: Int): AppResult<Unit> =
        safeApiCaller.callUnit {
            readHistoryApi.addReadHistory(
                ArticleReadRequestDto(
                    userId = userId,
                    postId = postId,
                    progress = progress.coerceIn(0, 100),
                ),
            )
        }

    suspend fun toggleBookmark(userId: Long, postId: Long, bookmark: Boolean): AppResult<Unit> {
        val request =
            ArticleReadRequestDto(
                userId = userId,
                postId = postId,
                bookmark = bookmark,
            )
        val first = safeApiCaller.callUnit { toggleBookmarkRequest(request) }
        // Only the DATA_NOT_FOUND code triggers the recovery. A failure while adding the record is
        // returned, otherwise the toggle is sent exactly once more and its result is returned, and
        // any other first error is returned unchanged.
        if (first is AppResult.Error && first.code == "DATA_NOT_FOUND") {
            safeApiCaller.callUnit { addReadHistoryRecord(userId, postId) }.let { if (it is AppResult.Error) return it }
            return safeApiCaller.callUnit { toggleBookmarkRequest(request) }
        }
        return first
    }

    /**
     * A null liked flag counts as not liked, and a null or negative total becomes 0.
     */
    suspend fun loadLike(userId: Long, postId: Long): AppResult<ArticleLike> =
        when (val result =
            safeApiCaller.call {
                likeApi.getLikeCount(
                    objectId = postId,
                    userId = userId,
                )
            }) {
            is AppResult.Success ->
                AppResult.Success(
                    ArticleLike(
                        liked = result.data.liked == true,
                        total = result.data.totalLikes?.toInt()?.coerceAtLeast(0) ?: 0,
                    ),
                )

            is AppResult.Error -> result
        }

    suspend fun toggleLike(userId: Long, postId: Long): AppResult<Unit> =
        safeApiCaller.callUnit {
            // No like state is sent, so the server decides which way the toggle goes, and loadLike
            // has to be called again to see the new state.
            likeApi.toggleLike(
                LikeToggleRequestDto(
                    userId = userId,
                    objectId = postId,
                    type = OBJECT_TYPE_POST,
                ),
            )
        }

    suspend fun trackAnonymousView(postId: Long): AppResult<Unit> =
        safeApiCaller.callUnit {
            readHistoryApi.trackAnonymousView(AnonymousViewRequestDto(postId = postId))
        }

    suspend fun loadComments(postId: Long): AppResult<List<ArticleComment>> =
        when (val result =
            safeApiCaller.call { loadCommentsResult(postId) }) {
            is AppResult.Success -> {
                // The localized fallback member name is looked up once per load and passed to
                // every mapComment call. Comments that map to null are dropped.
                val memberName = L10n.text(L10nKey.memberFallback, languageStore.current)
                AppResult.Success(
                    result.data.mapNotNull {
                        ArticleMappers.mapComment(it, memberName)
                    },
                )
            }

            is AppResult.Error -> result
        }

    /**
     * Blank content is rejected locally with a localized error before any request. A parentId of
     * zero or below is sent as null, so the comment is posted at the top level.
     */
    suspend fun addComment(userId: Long, postId: Long, content: String, parentId: Long? = null): AppResult<Long> {
        val trimmed = content.trim()
        if (trimmed.isEmpty()) {
            return AppResult.Error(L10n.text(L10nKey.commentRequired, languageStore.current))
        }
        return safeApiCaller.call {
            commentApi.addComment(
                CommentAddRequestDto(
                    objectId = postId,
                    objectType = OBJECT_TYPE_POST,
                    userId = userId,
                    content = trimmed,
                    parentId = parentId?.takeIf { it > 0 },
                ),
            )
        }
    }

    /**
     * Trims the content and rejects it when empty, the same way addComment does, before sending
     * the update.
     */
    suspend fun updateComment(userId: Long, commentId: Long, content: String): AppResult<Unit> {
        val trimmed = content.trim()
        if (trimmed.isEmpty()) {
            return AppResult.Error(L10n.text(L10nKey.commentRequired, languageStore.current))
        }
        return safeApiCaller.callUnit {
            commentApi.updateComment(
                CommentUpdateRequestDto(
                    commentId = commentId,
                    userId = userId,
                    content = trimmed,
                ),
            )
        }
    }

    suspend fun deleteComment(commentId: Long): AppResult<Unit> =
        safeApiCaller.callUnit {
            commentApi.deleteComment(commentId)
        }

    /**
     * Shared by every feed and search path to convert a page response while keeping errors
     * unchanged.
     */
    private fun toArticlePage(result: AppResult<PublishedPostPageDto>): AppResult<ArticlePage> =
        when (result) {
            is AppResult.Success -> AppResult.Success(ArticleMappers.mapPage(result.data))
            is AppResult.Error -> result
        }

    private fun mapTechnologyCategory(dto: CategoryNodeDto): ArticleCategory? {
        // The check ignores case. A node that fails it drops its whole subtree, even technology
        // children, and a blank name falls back to the slug.
        if (!dto.type.equals("TECHNOLOGY", ignoreCase = true)) return null
        val slug = dto.slug?.takeIf { it.isNotBlank() } ?: return null
        val name = dto.name?.takeIf { it.isNotBlank() } ?: slug
        return ArticleCategory(
            slug = slug,
            name = name,
            children = dto.children.orEmpty().mapNotNull { mapTechnologyCategory(it) },
        )
    }

    /**
     * Creates the read-history entry that toggleBookmark needs before it retries after
     * DATA_NOT_FOUND.
     */
    private suspend fun addReadHistoryRecord(userId: Long, postId: Long): Response<*> =
        readHistoryApi.addReadHistory(ArticleReadRequestDto(userId, postId, 0))

    private suspend fun loadCommentsResult(postId: Long): ApiResponse<List<CommentDto>> =
        commentApi.getCommentsByPostId(postId)

    private suspend fun loadPostBySlugResult(slug: String): ApiResponse<PostDetailDto> =
        postApi.getPostBySlug(slug)

    private suspend fun menuSidebarResult(postId: Long): ApiResponse<PostMenuOrderViewDto> =
        postApi.getMenuSidebar(postId, languageStore.current.code)

    /**
     * An inner class, so that it can call the repository's publishedMillis. Unparsable dates
     * compare as Long.MIN_VALUE and sort first.
     */
    private inner class NewsNeighborsComparator : Comparator<ArticleSummary> {
        override fun compare(a: ArticleSummary, b: ArticleSummary): Int =
            compareValues(
                publishedMillis(a.publishedAt),
                publishedMillis(b.publishedAt)
            )
    }

    /**
     * Wraps another comparator and uses postId only when that comparator reports a tie, which
     * keeps the news order stable for equal publish times.
     */
    private class NewsNeighborsThenBy(
        private val previous: Comparator<ArticleSummary>
    ) : Comparator<ArticleSummary> {
        override fun compare(a: ArticleSummary, b: ArticleSummary): Int =
            previous.compare(a, b).takeIf { it != 0 } ?: compareValues(a.postId, b.postId)
    }

    private suspend fun toggleBookmarkRequest(request: ArticleReadRequestDto): Response<*> =
        readHistoryApi.toggleBookmark(request)
}
