package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

// ── 비디오 시청 이벤트 ────────────────────────────────────────────────────────
@JsonClass(generateAdapter = true)
data class VideoEventRequestDto(
    val lectureId: Long,
    val action: String,
    val watchDuration: Int? = null,
    val position: Int? = null,
)
