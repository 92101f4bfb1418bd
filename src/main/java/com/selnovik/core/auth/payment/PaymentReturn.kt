package com.selnovik.core.auth.payment

/**
 * Payment-return result delivered by [PaymentReturnBus].
 *
 * [nonce] makes each publish a distinct value, so the `StateFlow` emits again even
 * when the same orderCode is published twice.
 */
data class PaymentReturn(val orderCode: String, val nonce: Long)
