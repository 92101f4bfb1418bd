package com.selnovik.student.push

/** A pending request to open a specific conversation. */
data class ChatOpenRequest(val conversationId: Long, val title: String)
