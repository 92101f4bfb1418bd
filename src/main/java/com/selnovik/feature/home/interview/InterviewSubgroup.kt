/*
 * Pairs a subgroup key with its display name.
 */
package com.selnovik.feature.home.interview

data class InterviewSubgroup(
    val key: String,
    val name: String
)
