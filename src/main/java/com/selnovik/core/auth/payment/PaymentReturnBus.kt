/*
 * Keeps the latest payment-gateway return in one StateFlow slot; publish fills it and collectors
 * of pending receive the newest value.
 */
package com.selnovik.core.auth.payment

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Single-slot handoff for a payment-gateway return.
 */
@Singleton
class PaymentReturnBus @Inject constructor() {
    private val _pending = MutableStateFlow<PaymentReturn?>(null)
    val pending: StateFlow<PaymentReturn?> = _pending.asStateFlow()

    /**
     * Overwrites any earlier value that has not been read yet, so only the most recent return is
     * kept.
     */
    fun publish(orderCode: String) {
        _pending.value = PaymentReturn(orderCode = orderCode, nonce = System.nanoTime())
    }
}
