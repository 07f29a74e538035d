/*
 * Pushes the current ChatProfile to a client when the profile changes, tagged
 * "chat.profile.notification". It is a Notification, yet it still takes a request id like the
 * request and response classes do.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.model.ChatProfile
import com.google.gson.annotations.SerializedName

/**
 * The limit of one notification every 10 seconds and the rule against subscriptions are only
 * stated in this text. Nothing in this class enforces them.
 */
@Documentation(
    description = "Indicate that a change has occurred in the chat profile.\n" +
        "    | These changes should be sent to any connected client when as they occur.\n" +
        "    | There is no mechanism for subscribing and unsubscribing to these notifications.\n" +
        "    | Should not be sent more frequently than once every 10 seconds.",
)
public class ChatProfileNotification constructor(
    requestId: String,
    @SerializedName(value = "profile")
    public val profile: ChatProfile,
) : Notification(requestId, ChatTypeIdentifiers.PROFILE_NOTIFICATION.typeIdentifier)
