/*
 * Answers a chat profile request with the current ChatProfile under the key "profile". The request
 * id ties it to its request, and its type identifier is "chat.profile.response".
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.model.ChatProfile
import com.google.gson.annotations.SerializedName

@Documentation(description = "Respond with the current chat profile.")
public class ChatProfileResponse constructor(
    requestId: String,
    @SerializedName(value = "profile")
    public val profile: ChatProfile,
) : Response(requestId, ChatTypeIdentifiers.PROFILE_RESPONSE.typeIdentifier)
