/*
 * Three fixed feed tabs; ordinal values follow the declaration order below.
 */
package com.selnovik.feature.articles.model

enum class ArticleFeedTab {
    Technology,
    News,
    Saved
}
