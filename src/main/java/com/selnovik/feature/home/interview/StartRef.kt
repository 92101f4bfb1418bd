/*
 * Exposes the view model's start as a callback that takes no arguments.
 */
package com.selnovik.feature.home.interview

internal class StartRef(private val viewModel: InterviewPracticeViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.start()
    }
}
