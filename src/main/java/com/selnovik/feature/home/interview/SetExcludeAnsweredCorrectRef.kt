/*
 * Exposes setExcludeAnsweredCorrect as a (Boolean) -> Unit callback, passing the flag to the view
 * model.
 */
package com.selnovik.feature.home.interview

internal class SetExcludeAnsweredCorrectRef(private val viewModel: InterviewPracticeViewModel) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        viewModel.setExcludeAnsweredCorrect(value)
    }
}
