/*
 * Exposes selectDifficulty as a (String) -> Unit callback, passing each difficulty to the view
 * model unchanged.
 */
package com.selnovik.feature.home.interview

internal class SelectDifficultyRef(private val viewModel: InterviewPracticeViewModel) : Function1<String, Unit> {
    override fun invoke(difficulty: String) {
        viewModel.selectDifficulty(difficulty)
    }
}
