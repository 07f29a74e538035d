/*
 * Asks for the current chat profile. It carries only the request id and the type identifier
 * "chat.profile.request".
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation

@Documentation(description = "Request the current chat profile.")
public class ChatProfileRequest constructor(
    requestId: String,
) : Request(requestId, ChatTypeIdentifiers.PROFILE_REQUEST.typeIdentifier)
