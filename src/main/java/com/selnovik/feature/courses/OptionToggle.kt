/*
 * Records a tapped option in the shared answers map under the question's id. Multi-answer
 * questions toggle the option in or out, and other questions replace the selection.
 */
package com.selnovik.feature.courses

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.selnovik.feature.courses.model.QuizQuestion

internal class OptionToggle(
    private val question: QuizQuestion,
    private val answers: SnapshotStateMap<Long, List<Long>>
) : (Long) -> Unit {
    override fun invoke(optionId: Long) {
        if (question.multipleCorrectAnswers) {
            // Copies the stored selection so that a new list is assigned back. For example, [3, 5]
            // with 5 tapped becomes [3].
            val selected = answers[question.id].orEmpty().toMutableList()
            if (selected.contains(optionId)) selected.remove(optionId) else selected.add(optionId)
            answers[question.id] = selected
        } else {
            answers[question.id] = listOf(optionId)
        }
    }
}
