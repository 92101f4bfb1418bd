package com.selnovik.student.push

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** ViewModel exposing the [ChatNotificationBus]. */
class ChatNotificationHolder @Inject constructor(
    val bus: ChatNotificationBus,
) : ViewModel()
