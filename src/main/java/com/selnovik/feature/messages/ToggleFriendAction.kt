package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.ChatPerson

/**
 * Click handler bound to one friend. Each call flips that friend's id through toggle.
 */
internal class ToggleFriendAction(
    val viewModel: CreateGroupViewModel,
    val friend: ChatPerson,
) : () -> Unit {

    override fun invoke() {
        viewModel.toggle(friend.id)
    }
}
