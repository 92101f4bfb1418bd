/*
 * Orders people so that a group's owner comes before everyone else.
 */
package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.ChatPerson
import com.selnovik.feature.messages.model.GroupRoster

private class OwnerFirstComparator(private val roster: GroupRoster) : java.util.Comparator<ChatPerson> {
    /**
     * compareValues puts false before true, so the arguments are swapped: if a is the owner,
     * compareValues(false, true) is negative and a comes first; two non-owners compare equal.
     */
    override fun compare(a: ChatPerson, b: ChatPerson): Int =
        compareValues(b.id == roster.ownerId, a.id == roster.ownerId)
}
