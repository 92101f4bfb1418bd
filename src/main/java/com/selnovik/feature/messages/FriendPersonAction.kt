package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.ChatPerson

/**
 * Binds this person; the callback receives the whole ChatPerson, not an id.
 */
private fun FriendPersonAction(
    person: ChatPerson,
    onFriend: (ChatPerson) -> Unit,
): () -> Unit = { onFriend(person) }
