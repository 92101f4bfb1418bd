/*
 * A callable object that passes a quiz id to toggleSave on its InterviewPracticeViewModel
 * receiver.
 */
package com.selnovik.feature.home.interview

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the signature toggleSave(J)V describe a reference that takes a single Long, which
 * matches Function1<Long, Any?>.
 */
internal class ToggleSaveReference(receiver: Any) :
    FunctionReferenceImpl(
        /* arity = */ 1,
        /* receiver = */ receiver,
        /* owner = */ InterviewPracticeViewModel::class.java,
        /* name = */ "toggleSave",
        /* signature = */ "toggleSave(J)V",
        /* flags = */ 0,
    ),
    Function1<Long, Any?> {
    /**
     * Passes quizId through unchanged, and the cast throws if the receiver is the wrong type.
     */
    override fun invoke(quizId: Long) {
        (receiver as InterviewPracticeViewModel).toggleSave(quizId)
    }
}
