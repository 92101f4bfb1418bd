/*
 * Converts network DTOs for post pages, post details, read status and comments into feature
 * models. The single-item mappers return null when a required field is missing, and their callers
 * drop those items with mapNotNull. Optional fields pass through unchanged; only view count,
 * bookmark and progress get defaults.
 */
package com.selnovik.feature.articles.data

import com.selnovik.core.network.model.CommentDto
import com.selnovik.core.network.model.PostDetailDto
import com.selnovik.core.network.model.PublishedPostDto
import com.selnovik.core.network.model.PublishedPostPageDto
import com.selnovik.core.network.model.ReadHistoryStatusDto
import com.selnovik.feature.articles.model.ArticleComment
import com.selnovik.feature.articles.model.ArticleDetail
import com.selnovik.feature.articles.model.ArticlePage
import com.selnovik.feature.articles.model.ArticleSummary
import com.selnovik.feature.articles.model.ReadStatus

object ArticleMappers {
    fun mapPage(dto: PublishedPostPageDto): ArticlePage {
        // hasMore treats pageNumber as zero-based. With pageNumber 0 and totalPages 3, 1 < 3 gives
        // true; with pageNumber 2, 3 < 3 gives false.
        return ArticlePage(
            items = dto.data.mapNotNull(::mapSummary),
            pageNumber = dto.pageNumber,
            totalPages = dto.totalPages,
            hasMore = dto.pageNumber + 1 < dto.totalPages,
        )
    }

    fun mapSummary(dto: PublishedPostDto): ArticleSummary? {
        // Each `?: return null` leaves the whole function, so a post missing its id, title or slug
        // yields null and disappears from the page.
        return ArticleSummary(
            postId = dto.postId ?: return null,
            title = dto.postTitle ?: return null,
            slug = dto.postSlug ?: return null,
            thumbnailUrl = dto.thumbnailUrl,
            categoryName = dto.categoryName,
            authorName = dto.username,
            publishedAt = dto.publishedAt,
            seoDescription = dto.seoDescription,
            readProgress = dto.progress,
            rowIndex = dto.rowIndex,
            viewCount = dto.viewCount,
        )
    }

    fun mapDetail(dto: PostDetailDto): ArticleDetail? {
        // Null or blank names are dropped before use, and the first remaining category becomes the
        // single categoryName.
        val categories = dto.categories.orEmpty().mapNotNull { it.name?.takeIf(String::isNotBlank) }
        val tags = dto.tags.orEmpty().mapNotNull { it.name?.takeIf(String::isNotBlank) }
        // Returns null without an id, title, slug or content; a missing view count becomes 0.
        return ArticleDetail(
            postId = dto.id ?: return null,
            title = dto.title ?: return null,
            slug = dto.slug ?: return null,
            contentHtml = dto.content ?: return null,
            seoDescription = dto.seoDescription,
            authorName = dto.author?.username,
            authorAvatarUrl = dto.author?.avatarUrl,
            thumbnailUrl = dto.thumbnailUrl,
            categoryName = categories.firstOrNull(),
            categoryNames = categories,
            tagNames = tags,
            viewCount = dto.viewCount ?: 0,
            publishedAt = dto.publishedAt,
        )
    }

    fun mapReadStatus(dto: ReadHistoryStatusDto?): ReadStatus {
        // A null DTO means no bookmark and progress 0. Progress is clamped, so 150 becomes 100 and
        // -5 becomes 0.
        return ReadStatus(
            bookmark = dto?.bookmark == true,
            progress = (dto?.progress ?: 0).coerceIn(0, 100),
        )
    }

    fun mapComment(dto: CommentDto, memberName: String): ArticleComment? {
        // Content is trimmed first, so a whitespace-only or null comment is skipped together with
        // all of its replies.
        val content = dto.content?.trim().orEmpty()
        if (content.isEmpty()) return null

        // A blank or missing commenter username falls back to memberName. Replies are mapped
        // recursively with the same fallback, and each invalid reply is dropped on its own.
        return ArticleComment(
            commentId = dto.commentId ?: return null,
            content = content,
            authorName = dto.commenter?.username?.takeIf(String::isNotBlank) ?: memberName,
            authorAvatarUrl = dto.commenter?.avatarUrl,
            createdAt = dto.createdAt,
            ownedByCurrentUser = dto.ownedByCurrentUser == true,
            replies = dto.replies.orEmpty().mapNotNull { mapComment(it, memberName) },
        )
    }
}
