// Stands for: the server's article endpoints - category tree, technology / news / all posts (paging,
// search, language, sort), a post by slug, the technology menu sidebar, read histories (progress,
// bookmarks, anonymous views, the saved list), likes and comments.
package com.selnovik.stubs

import com.selnovik.core.network.model.AnonymousViewRequestDto
import com.selnovik.core.network.model.ArticleReadRequestDto
import com.selnovik.core.network.model.CategoryNodeDto
import com.selnovik.core.network.model.CommentAddRequestDto
import com.selnovik.core.network.model.CommentDto
import com.selnovik.core.network.model.CommentUpdateRequestDto
import com.selnovik.core.network.model.LikeCountDto
import com.selnovik.core.network.model.LikeToggleRequestDto
import com.selnovik.core.network.model.PostCategoryDto
import com.selnovik.core.network.model.PostDetailDto
import com.selnovik.core.network.model.PostMenuItemDto
import com.selnovik.core.network.model.PostMenuOrderViewDto
import com.selnovik.core.network.model.PostMenuSectionDto
import com.selnovik.core.network.model.PublishedPostDto
import com.selnovik.core.network.model.ReadHistoryStatusDto
import com.selnovik.core.network.model.UserDto

/** A published post; [categorySlug] is a leaf technology category, null for news. */
class StubPost(
    val id: Long,
    val type: String,
    val title: String,
    val slug: String,
    val categorySlug: String?,
    val publishedAt: String,
    val rowIndex: Int? = null,
    val language: String = "vi",
    val authorId: Long = 1,
    val content: String = "<p>$title</p>",
    var viewCount: Int = 0,
)

/** One reader's history of one post. [updatedAt] orders the saved list (newest first). */
class StubReadHistory(val userId: Long, val postId: Long, var progress: Int = 0, var bookmark: Boolean = false, var updatedAt: Long = 0)

class StubComment(val id: Long, val postId: Long, val userId: Long, var content: String, val parentId: Long?, val createdAt: String)

/** The category tree, posts, read histories, likes and comments of the article endpoints. */
class ArticlesState {
    val categories = mutableListOf<CategoryNodeDto>()
    val posts = mutableListOf<StubPost>()
    val histories = mutableListOf<StubReadHistory>()
    /** (user id, post id) pairs that like a post. */
    val likes = mutableSetOf<Pair<Long, Long>>()
    val comments = mutableListOf<StubComment>()
    var clock = 0L
}

val StubServer.articles: ArticlesState get() = state { ArticlesState() }

fun StubServer.registerArticles() {
    articles.categories += CategoryNodeDto(
        1, "Backend", "backend", "TECHNOLOGY",
        listOf(CategoryNodeDto(2, "Java", "java", "TECHNOLOGY"), CategoryNodeDto(3, "Kotlin", "kotlin", "TECHNOLOGY")),
    )
    articles.categories += CategoryNodeDto(4, "Frontend", "frontend", "TECHNOLOGY")
    articles.categories += CategoryNodeDto(5, "Tin tức", "tin-tuc", "NEWS")
    // Kotlin path: rowIndex order differs from publish order on purpose.
    listOf(
        Triple("Kotlin cơ bản", 1, "2026-01-05T08:00:00Z"),
        Triple("Hàm và lambda", 2, "2026-01-03T08:00:00Z"),
        Triple("Coroutine", 3, "2026-01-04T08:00:00Z"),
    ).forEach { (title, row, at) ->
        articles.posts += StubPost(newId(), "TECHNOLOGY", title, "kotlin-$row", "kotlin", at, row,
            content = "<h2>$title</h2><p>Nội dung.</p><img src=\"https://img.example/k$row.png\">")
    }
    articles.posts += StubPost(newId(), "TECHNOLOGY", "Java Streams", "java-streams", "java", "2026-01-06T08:00:00Z", 1)
    articles.posts += StubPost(newId(), "TECHNOLOGY", "Kotlin for beginners", "kotlin-en", "kotlin", "2026-01-07T08:00:00Z", 1, language = "en")
    // 25 news items, so the news feed has two pages of 20.
    for (i in 1..25) {
        articles.posts += StubPost(newId(), "NEWS", "Tin số $i", "tin-$i", null, "2026-02-%02dT08:00:00Z".format(i))
    }

    get("categories/tree-list") { articles.categories }

    get("posts/technologies") { listPosts(articles.posts.filter { it.type == "TECHNOLOGY" }) }
    get("posts/news") { listPosts(articles.posts.filter { it.type == "NEWS" }) }
    get("posts/all") { listPosts(articles.posts) }

    get("posts/slug/{slug}") {
        val post = articles.posts.find { it.slug == param("slug") } ?: notFound("Post not found")
        val author = userById(post.authorId)
        val category = post.categorySlug?.let { slug -> findCategory(articles.categories, slug) }
        PostDetailDto(
            id = post.id, title = post.title, slug = post.slug, content = post.content,
            seoDescription = post.title, author = UserDto(author?.id, author?.username, author?.avatarUrl),
            thumbnailUrl = null, categories = listOfNotNull(category?.let { PostCategoryDto(it.id, it.name, it.slug) }),
            tags = emptyList(), viewCount = post.viewCount, publishedAt = post.publishedAt,
        )
    }

    get("posts/menu-sidebar") {
        val post = articles.posts.find { it.id == longQuery("postId") } ?: notFound("Post not found")
        val language = query("language")
        // The technology path of the post's category; a news post has none.
        val section = post.categorySlug?.let { slug ->
            articles.posts
                .filter { it.type == "TECHNOLOGY" && it.categorySlug == slug && (language == null || it.language == language) }
                .map { PostMenuItemDto(it.id, it.title, it.slug, it.rowIndex) }
        }
        PostMenuOrderViewDto(categorySections = listOfNotNull(section?.let { PostMenuSectionDto(it) }), groups = emptyList())
    }

    post("read-histories/add") {
        val body = body<ArticleReadRequestDto>()
        ownUser(body.userId)
        val post = articles.posts.find { it.id == body.postId } ?: notFound("Post not found")
        val history = history(body.userId, post.id) ?: StubReadHistory(body.userId, post.id).also {
            articles.histories += it
            post.viewCount += 1
        }
        body.progress?.let { history.progress = it.coerceIn(0, 100) }
        body.bookmark?.let { history.bookmark = it }
        history.updatedAt = ++articles.clock
        Unit
    }
    post("read-histories/bookmark") {
        val body = body<ArticleReadRequestDto>()
        ownUser(body.userId)
        // Only an existing read history can be bookmarked (the app then adds one and retries).
        val history = history(body.userId, body.postId) ?: notFound("Read history not found")
        history.bookmark = body.bookmark ?: !history.bookmark
        history.updatedAt = ++articles.clock
        Unit
    }
    get("read-histories/status") {
        val userId = longQuery("userId") ?: badRequest("userId is required")
        ownUser(userId)
        history(userId, longQuery("postId") ?: badRequest("postId is required"))
            ?.let { ReadHistoryStatusDto(it.bookmark, it.progress) }
    }
    post("read-histories/anonymous-view") {
        val body = body<AnonymousViewRequestDto>()
        val post = articles.posts.find { it.id == body.postId } ?: notFound("Post not found")
        post.viewCount += 1
        Unit
    }
    get("read-histories/list") {
        val userId = longQuery("userId") ?: badRequest("userId is required")
        ownUser(userId)
        val bookmarkOnly = query("isBookmark")?.toBooleanStrictOrNull()
        val search = query("search")?.trim().orEmpty()
        val rows = articles.histories
            .filter { it.userId == userId && (bookmarkOnly == null || it.bookmark == bookmarkOnly) }
            .sortedByDescending { it.updatedAt }
            .mapNotNull { h -> articles.posts.find { it.id == h.postId }?.let { it to h } }
            .filter { (post, _) -> search.isEmpty() || post.title.contains(search, ignoreCase = true) }
            .map { (post, h) -> summary(post, h.progress) }
        page(rows, intQuery("page") ?: 0, intQuery("size") ?: 20)
    }

    get("likes/count") {
        val objectId = longQuery("objectId") ?: badRequest("objectId is required")
        val userId = longQuery("userId") ?: 0L
        LikeCountDto(
            liked = (userId to objectId) in articles.likes,
            totalLikes = articles.likes.count { it.second == objectId }.toLong(),
        )
    }
    post("likes/toggle") {
        val body = body<LikeToggleRequestDto>()
        ownUser(body.userId)
        if (body.type != "POST") badRequest("Unsupported type")
        articles.posts.find { it.id == body.objectId } ?: notFound("Post not found")
        val key = body.userId to body.objectId
        if (!articles.likes.remove(key)) articles.likes += key
        Unit
    }

    get("comments/post/{postId}") {
        val postId = longParam("postId")
        val me = userOrNull()?.id
        fun tree(parentId: Long?): List<CommentDto> =
            articles.comments.filter { it.postId == postId && it.parentId == parentId }.map { c ->
                val author = userById(c.userId)
                CommentDto(
                    objectId = postId, commentId = c.id, userId = c.userId,
                    commenter = UserDto(author?.id, author?.username, author?.avatarUrl),
                    content = c.content, ownedByCurrentUser = c.userId == me,
                    replies = tree(c.id), parentId = c.parentId, createdAt = c.createdAt,
                )
            }
        tree(null)
    }
    post("comments/add") {
        val body = body<CommentAddRequestDto>()
        ownUser(body.userId)
        if (body.objectType != "POST") badRequest("Unsupported object type")
        articles.posts.find { it.id == body.objectId } ?: notFound("Post not found")
        if (body.content.isBlank()) badRequest("Content is required")
        body.parentId?.let { parent ->
            articles.comments.find { it.id == parent && it.postId == body.objectId } ?: notFound("Parent comment not found")
        }
        val comment = StubComment(newId(), body.objectId, body.userId, body.content, body.parentId, "2026-03-01T08:%02d:00Z".format(articles.comments.size % 60))
        articles.comments += comment
        comment.id
    }
    put("comments/upd") {
        val body = body<CommentUpdateRequestDto>()
        ownUser(body.userId)
        val comment = articles.comments.find { it.id == body.commentId } ?: notFound("Comment not found")
        if (comment.userId != body.userId) forbidden("Not your comment")
        if (body.content.isBlank()) badRequest("Content is required")
        comment.content = body.content
        Unit
    }
    delete("comments/{commentId}/del") {
        val me = user()
        val comment = articles.comments.find { it.id == longParam("commentId") } ?: notFound("Comment not found")
        if (comment.userId != me.id) forbidden("Not your comment")
        // Replies go with their parent.
        fun removeWithReplies(id: Long) {
            articles.comments.filter { it.parentId == id }.forEach { removeWithReplies(it.id) }
            articles.comments.removeAll { it.id == id }
        }
        removeWithReplies(comment.id)
        Unit
    }
}

/** The signed-in user, who must be the [userId] the request names (403 otherwise). */
private fun Call.ownUser(userId: Long): StubUser {
    val me = user()
    if (me.id != userId) forbidden("Not your account")
    return me
}

private fun Call.history(userId: Long, postId: Long): StubReadHistory? =
    server.articles.histories.find { it.userId == userId && it.postId == postId }

/**
 * A page of [candidates] narrowed by the query's language, search and category (a root category
 * takes its children's posts), ordered by `sort` (`field:direction`, publishedAt or rowIndex).
 */
private fun Call.listPosts(candidates: List<StubPost>): Map<String, Any?> {
    val language = query("language")
    val search = query("search")?.trim().orEmpty()
    val category = query("categorySlug")?.let { slug -> findCategory(server.articles.categories, slug) ?: notFound("Category not found") }
    val slugs = category?.let { c -> setOf(c.slug) + c.children.orEmpty().mapNotNull { it.slug } }
    val (field, direction) = (query("sort") ?: "publishedAt:desc").split(':').let { it[0] to it.getOrElse(1) { "asc" } }
    val comparator: Comparator<StubPost> = when (field) {
        "rowIndex" -> compareBy { it.rowIndex ?: Int.MAX_VALUE }
        "publishedAt" -> compareBy { it.publishedAt }
        else -> badRequest("Unsupported sort $field")
    }
    val me = userOrNull()
    val rows = candidates
        .filter { language == null || it.language == language }
        .filter { search.isEmpty() || it.title.contains(search, ignoreCase = true) }
        .filter { slugs == null || it.categorySlug in slugs }
        .sortedWith(if (direction == "desc") comparator.reversed() else comparator)
        .map { post -> summary(post, me?.let { history(it.id, post.id)?.progress }) }
    return page(rows, intQuery("page") ?: 0, intQuery("size") ?: 20)
}

private fun Call.summary(post: StubPost, progress: Int?): PublishedPostDto {
    val category = post.categorySlug?.let { findCategory(server.articles.categories, it) }
    return PublishedPostDto(
        postId = post.id, postTitle = post.title, postSlug = post.slug, thumbnailUrl = null,
        publishedAt = post.publishedAt, categoryName = category?.name,
        username = server.userById(post.authorId)?.username, seoDescription = post.title,
        progress = progress, rowIndex = post.rowIndex, viewCount = post.viewCount,
    )
}

private fun findCategory(nodes: List<CategoryNodeDto>, slug: String): CategoryNodeDto? =
    nodes.firstNotNullOfOrNull { if (it.slug == slug) it else findCategory(it.children.orEmpty(), slug) }
