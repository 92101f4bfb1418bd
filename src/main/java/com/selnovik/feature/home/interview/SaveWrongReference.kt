/*
 * A callable object that forwards to saveWrong on the InterviewPracticeViewModel it was built
 * with.
 */
package com.selnovik.feature.home.interview

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 0 and the signature saveWrong()V describe a reference to the no-argument saveWrong.
 */
internal class SaveWrongReference(receiver: Any) :
    FunctionReferenceImpl(
        /* arity = */ 0,
        /* receiver = */ receiver,
        /* owner = */ InterviewPracticeViewModel::class.java,
        /* name = */ "saveWrong",
        /* signature = */ "saveWrong()V",
        /* flags = */ 0,
    ),
    Function0<Any?> {
    /**
     * If the receiver is not an InterviewPracticeViewModel, this cast throws ClassCastException.
     */
    override fun invoke() {
        (receiver as InterviewPracticeViewModel).saveWrong()
    }
}
