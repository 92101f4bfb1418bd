/*
 * Exposes toggleTopic as a (String) -> Unit callback, passing each topic id to the view model.
 */
package com.selnovik.feature.home.interview

internal class ToggleTopicRef(private val viewModel: InterviewPracticeViewModel) : Function1<String, Unit> {
    override fun invoke(topicId: String) {
        viewModel.toggleTopic(topicId)
    }
}
