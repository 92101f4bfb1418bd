/*
 * Checks the chat's pure helpers with plain JUnit and no Android: building and parsing STOMP
 * frames, finding and replacing the @mention being typed, spotting @all and fenced code, and
 * merging live messages into paged history by id.
 */
package com.selnovik.messages

import com.selnovik.feature.messages.containsMentionAll
import com.selnovik.feature.messages.data.parseStompFrame
import com.selnovik.feature.messages.data.stompFrame
import com.selnovik.feature.messages.isCodeMessage
import com.selnovik.feature.messages.mentionPrefixAt
import com.selnovik.feature.messages.mergeMessages
import com.selnovik.feature.messages.model.ChatMessageItem
import com.selnovik.feature.messages.replaceActiveMention
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules under the chat: STOMP frames, mentions and code, and merging live with paged history. */
class MessagesRulesTest {
    @Test fun stompFramesBuildAndParse() {
        val frame = stompFrame("SEND", listOf("destination" to "/app/chat.typing", "note" to "a:b\nc"), "{\"x\":1}")
        // Header values are escaped as STOMP 1.2 asks, so ':' becomes \c and a newline becomes \n.
        // A blank line ends the headers and a NUL ends the frame, and parsing undoes the escapes.
        assertEquals("SEND\ndestination:/app/chat.typing\nnote:a\\cb\\nc\n\n{\"x\":1}\u0000", frame)
        val parsed = parseStompFrame(frame)!!
        assertEquals("SEND", parsed.command)
        assertEquals("a:b\nc", parsed.headers["note"])
        assertEquals("{\"x\":1}", parsed.body)
        // CONNECT headers stay raw; a content-length body may hold a NUL; the first repeated header wins.
        assertEquals("CONNECT\nAuthorization:Bearer a:b\n\n\u0000", stompFrame("CONNECT", listOf("Authorization" to "Bearer a:b")))
        // The leading newline is a heart-beat and is skipped, and CRLF line ends are read like LF.
        val message = parseStompFrame("\nMESSAGE\r\ncontent-length:3\r\nid:1\r\nid:2\r\n\r\na\u0000b\u0000")!!
        assertEquals("a\u0000b", message.body)
        assertEquals("1", message.headers["id"])
        // A frame made only of a heart-beat newline gives null.
        assertNull(parseStompFrame("\n"))
    }

    @Test fun mentionsAndCode() {
        assertEquals("", mentionPrefixAt("hi @", 4))
        // An @ that follows a letter is part of an email address, so no mention is in progress.
        assertNull(mentionPrefixAt("mail a@li", 9))
        assertNull(mentionPrefixAt("`@li` x", 4))
        // At cursor 6 the partial "@li" becomes "@linh " and the cursor lands after that space, at
        // 9. The old space before "there" stays, which gives two spaces.
        assertEquals("hi @linh  there" to 9, replaceActiveMention("hi @li there", 6, "linh"))
        assertNull(replaceActiveMention("hi @li", 6, "bad name"))
        assertTrue(containsMentionAll("@all meeting at 8"))
        assertFalse(containsMentionAll("write `@all` in code"))
        assertFalse(containsMentionAll("mail me@all.org"))
        assertTrue(isCodeMessage("```kotlin\nval x = 1\n```"))
        assertFalse(isCodeMessage("see ```a``` here"))
    }

    @Test fun liveMessagesMergeIntoPagedHistory() {
        fun m(id: Long, text: String) = ChatMessageItem(id, text, "u", "USER", null, replyToContent = null, deleted = false, edited = false)
        // Id 3 is in both lists and the live copy wins. Here the result comes out in id order.
        val merged = mergeMessages(listOf(m(1, "a"), m(3, "c")), listOf(m(2, "b"), m(3, "c2")))
        assertEquals(listOf(1L, 2L, 3L), merged.map { it.id })
        assertEquals("c2", merged.last().text)
    }
}
