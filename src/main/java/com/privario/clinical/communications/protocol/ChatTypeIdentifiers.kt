/*
 * Lists the five chat message types, each pairing a kind name with its class and one of the two
 * chat capabilities. The full identifier joins the capability and the kind. Unlike
 * CapabilitiesTypeIdentifiers, this enum has no error list.
 */
package com.privario.clinical.communications.protocol

public enum class ChatTypeIdentifiers constructor(
    public val type: String,
    override val extendingType: ExtendsBaseType<*>,
    override val capability: Capability,
) : HasTypeIdentifierMapping, HasCapabilityMapping {
    MESSAGE_REQUEST(
        "request",
        ExtendsBaseType(ChatMessageRequest::class.java),
        CapabilityChatMessage,
    ),
    MESSAGE_RESPONSE(
        "response",
        ExtendsBaseType(ChatMessageResponse::class.java),
        CapabilityChatMessage,
    ),
    PROFILE_REQUEST(
        "request",
        ExtendsBaseType(ChatProfileRequest::class.java),
        CapabilityChatProfile,
    ),
    PROFILE_RESPONSE(
        "response",
        ExtendsBaseType(ChatProfileResponse::class.java),
        CapabilityChatProfile,
    ),
    PROFILE_NOTIFICATION(
        "notification",
        ExtendsBaseType(ChatProfileNotification::class.java),
        CapabilityChatProfile,
    ),
    ;

    /**
     * Kind names repeat across capabilities, so only the prefix keeps them apart:
     * "chat.message.request" versus "chat.profile.request".
     */
    override val typeIdentifier: String = capability.identifier + "." + type
}
