/*
 * Produces sample chat messages for the documentation: a message request and its response, linked
 * by one generated request id, together with the chat-message capability they belong to. Both
 * lists are filled once, when the class is constructed.
 */
package com.privario.clinical.communications.documentation

import com.privario.clinical.communications.model.ChatProfile
import com.privario.clinical.communications.model.InputStatus
import com.privario.clinical.communications.protocol.BaseType
import com.privario.clinical.communications.protocol.Capability
import com.privario.clinical.communications.protocol.ChatMessageRequest
import com.privario.clinical.communications.protocol.ChatMessageResponse
import com.privario.clinical.communications.protocol.ChatProfileNotification
import com.privario.clinical.communications.protocol.ChatProfileRequest
import com.privario.clinical.communications.protocol.ChatProfileResponse
import com.privario.clinical.communications.protocol.CapabilityChatMessage

@ExperimentalStdlibApi
class ChatDocumentation {

    /**
     * Both entries share one request id, but each calls generateTimestamp separately rather than
     * reusing a single value.
     */
    private fun createMessage(): List<BaseType> {
        val requestId = generateRequestId()
        return listOf(
            ChatMessageRequest(requestId, "Lorem ipsum dolor sequent.", generateTimestamp()),
            ChatMessageResponse(requestId, generateTimestamp())
        )
    }

    private fun createProfile(): List<BaseType> {
        val requestId = generateRequestId()
        return listOf(
            ChatProfileRequest(requestId),
            ChatProfileResponse(requestId, ChatProfile("j0hn", InputStatus.IDLE)),
            ChatProfileNotification(requestId, ChatProfile("j0hn", InputStatus.TYPING))
        )
    }

    /**
     * Filled once at construction, from createMessage only.
     */
    val allExamples = buildList<BaseType> {
        addAll(createMessage())
    }

    /**
     * Lists the capability that the examples above document.
     */
    val allCapabilities = buildList<Capability> {
        add(CapabilityChatMessage)
    }
}
