package com.selnovik.feature.articles.data

import com.selnovik.feature.articles.model.ArticleSummary

private class ArticlesRepositoryNewsNeighborsComparator(
    private val repository: ArticlesRepository
) : Comparator<ArticleSummary> {
    /**
     * Orders by publish time, oldest first; equal times return 0, so ties need a tie-breaker.
     */
    override fun compare(a: ArticleSummary, b: ArticleSummary): Int =
        compareValues(
            repository.publishedMillis(a.publishedAt),
            repository.publishedMillis(b.publishedAt)
        )
}
