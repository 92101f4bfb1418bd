/*
 * Lists the two course feed tabs, Explore and Mine, in declaration order.
 */
package com.selnovik.feature.courses.model

enum class CourseFeedTab {
    Explore,

    Mine,
}
