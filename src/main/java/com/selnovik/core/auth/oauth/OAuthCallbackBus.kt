package com.selnovik.core.auth.oauth

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Single-slot handoff for an OAuth return. The pending value stays in place until
 * [consume] clears it.
 */
@Singleton
class OAuthCallbackBus @Inject constructor() {
    /**
     * Starts null, so collectors see nothing until the first publish.
     */
    private val _pending = MutableStateFlow<OAuthReturn?>(null)
    val pending: StateFlow<OAuthReturn?> = _pending.asStateFlow()

    /**
     * A second publish before consume replaces the first, and an equal value published again does
     * not emit.
     */
    fun publish(value: OAuthReturn) {
        _pending.value = value
    }

    fun consume() {
        _pending.value = null
    }
}
