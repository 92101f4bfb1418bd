package com.selnovik.feature.courses

/**
 * One-off events from [CourseDetailViewModel] that the detail screen handles once each.
 */
sealed interface CourseDetailUiEvent {
    /** The app came back from the payment page and is checking the enrollment again. */
    data object PaymentReturn : CourseDetailUiEvent

    /** A message to show in a snackbar. */
    data class ShowMessage(val message: String) : CourseDetailUiEvent

    /** The free trial started; the detail reloads on its own. */
    data object TrialStarted : CourseDetailUiEvent

    /** The payment page to open in a Custom Tab. */
    data class OpenPayment(val url: String) : CourseDetailUiEvent
}
