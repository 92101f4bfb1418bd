/*
 * Names the two panels a course player can show.
 */
package com.selnovik.feature.courses

enum class PlayerPanel { Description, Quiz }
