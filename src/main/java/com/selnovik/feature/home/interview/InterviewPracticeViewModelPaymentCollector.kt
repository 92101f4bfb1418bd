package com.selnovik.feature.home.interview

import com.selnovik.core.auth.payment.PaymentReturn
import kotlinx.coroutines.flow.FlowCollector

/**
 * Ignores payment returns that arrive while the view model is not awaiting payment.
 */
private class InterviewPracticeViewModelPaymentCollector(
    private val viewModel: InterviewPracticeViewModel,
) : FlowCollector<PaymentReturn> {

    override suspend fun emit(value: PaymentReturn) {
        // Each payment return is confirmed only once, identified by its nonce.
        if (viewModel.awaitingPayment && value.nonce != viewModel.handledPaymentNonce) {
            // Stored before confirmPayment runs, so a repeat of this nonce is skipped.
            viewModel.handledPaymentNonce = value.nonce
            viewModel.confirmPayment()
        }
    }
}
