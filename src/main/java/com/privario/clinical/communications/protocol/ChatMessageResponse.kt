/*
 * Acknowledges a received chat message. It carries only the request id and a timestamp, and its
 * type identifier "chat.message.response" is built in ChatTypeIdentifiers.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

import java.util.Date

@Documentation(description = "Indicate that a chat message has been received.")
public class ChatMessageResponse constructor(
    requestId: String,
    @SerializedName(value = "timestamp")
    public val timestamp: Date,
) : Response(requestId, ChatTypeIdentifiers.MESSAGE_RESPONSE.typeIdentifier)
