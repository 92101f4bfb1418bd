package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.ChatPerson

internal class AddGroupMembersToggleFriend(
    private val viewModel: AddGroupMembersViewModel,
    private val friend: ChatPerson,
) : () -> Unit {
    /**
     * Only the friend's id reaches toggle, once per invocation.
     */
    override fun invoke() = viewModel.toggle(friend.id)
}
