/*
 * Exposes selectLevel as a (String) -> Unit callback, passing each level straight through.
 */
package com.selnovik.feature.home.interview

internal class SelectLevelRef(private val viewModel: InterviewPracticeViewModel) : Function1<String, Unit> {
    override fun invoke(level: String) {
        viewModel.selectLevel(level)
    }
}
