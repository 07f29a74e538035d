/*
 * Carries a chat message's text and timestamp together with the request id. Its type identifier is
 * "chat.message.request", which is built in ChatTypeIdentifiers.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

import java.util.Date

@Documentation(description = "Send a chat message.")
public class ChatMessageRequest constructor(
    requestId: String,
    @SerializedName(value = "message")
    public val message: String,
    @SerializedName(value = "timestamp")
    public val timestamp: Date,
) : Request(requestId, ChatTypeIdentifiers.MESSAGE_REQUEST.typeIdentifier)
