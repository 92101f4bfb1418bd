/*
 * Exposes toggleSubgroup as a (String) -> Unit callback, passing each subgroup id through.
 */
package com.selnovik.feature.home.interview

internal class ToggleSubgroupRef(private val viewModel: InterviewPracticeViewModel) : Function1<String, Unit> {
    override fun invoke(subgroupId: String) {
        viewModel.toggleSubgroup(subgroupId)
    }
}
