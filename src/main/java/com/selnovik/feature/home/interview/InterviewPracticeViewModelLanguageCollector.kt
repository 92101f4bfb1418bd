package com.selnovik.feature.home.interview

import com.selnovik.core.auth.data.AppLanguage
import kotlinx.coroutines.flow.FlowCollector

private class InterviewPracticeViewModelLanguageCollector(
    private val viewModel: InterviewPracticeViewModel,
) : FlowCollector<AppLanguage> {

    /**
     * Reloads the view model on every language emission, whatever the value.
     */
    override suspend fun emit(value: AppLanguage) {
        viewModel.load()
    }
}
