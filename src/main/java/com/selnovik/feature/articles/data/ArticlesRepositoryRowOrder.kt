package com.selnovik.feature.articles.data

import com.selnovik.feature.articles.model.ArticleLink

/**
 * Bound reference: the returned function always uses this same repository instance.
 */
private fun rowOrderFunction(repository: ArticlesRepository): (ArticleLink, ArticleLink) -> Int =
    repository::rowOrder
