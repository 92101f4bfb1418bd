/*
 * Extends an existing person ordering so that its ties are settled by comparing names.
 */
package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.ChatPerson

private class NameTieBreakComparator(
    private val previous: java.util.Comparator<ChatPerson>,
    private val byName: java.util.Comparator<String>,
) : java.util.Comparator<ChatPerson> {
    override fun compare(a: ChatPerson, b: ChatPerson): Int {
        val c = previous.compare(a, b)
        // For example, when previous returns 0 for two people, byName decides their order; any
        // nonzero result from previous is kept unchanged.
        return if (c != 0) c else byName.compare(a.name, b.name)
    }
}
