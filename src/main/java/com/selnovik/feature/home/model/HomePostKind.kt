/*
 * Names the two kinds a LatestPost can have; LatestPost defaults to News.
 */
package com.selnovik.feature.home.model

enum class HomePostKind { Technology, News }
