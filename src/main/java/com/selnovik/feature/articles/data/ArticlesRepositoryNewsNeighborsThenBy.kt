package com.selnovik.feature.articles.data

import com.selnovik.feature.articles.model.ArticleSummary

private class ArticlesRepositoryNewsNeighborsThenBy(
    private val previous: Comparator<ArticleSummary>
) : Comparator<ArticleSummary> {
    /**
     * Only when the previous comparator ties does postId ascending decide the order.
     */
    override fun compare(a: ArticleSummary, b: ArticleSummary): Int =
        previous.compare(a, b).takeIf { it != 0 } ?: compareValues(a.postId, b.postId)
}
