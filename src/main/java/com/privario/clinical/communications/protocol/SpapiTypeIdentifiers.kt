/*
 * Maps each SPAPI message type to its wire type identifier, the class that models it, and the
 * capability it belongs to. The message classes pass their entry's typeIdentifier to their base
 * constructor, so each identifier string lives only here. Request and response entries for one
 * action share a capability, and all five notification entries share CapabilitySpapiNotification.
 */
package com.privario.clinical.communications.protocol

/**
 * The three properties override HasTypeIdentifierMapping and HasCapabilityMapping. Adding a
 * message type therefore means adding an entry here with a unique identifier string, its class and
 * a capability.
 */
enum class SpapiTypeIdentifiers(override val typeIdentifier: String,
                                override val extendingType: ExtendsBaseType<*>,
                                override val capability: Capability
) : HasTypeIdentifierMapping, HasCapabilityMapping {
    /**
     * For the two error entries, the identifier string is the same as the string of their
     * capability.
     */
    TRANSPORT_ERROR(
        "spapi.transport.error",
        ExtendsBaseType(SpapiTransportError::class.java),
        CapabilitySpapiTransportError
    ),
    PROTOCOL_ERROR(
        "spapi.protocol.error",
        ExtendsBaseType(SpapiProtocolError::class.java),
        CapabilitySpapiProtocolError
    ),

    /**
     * The identifiers follow a prefix.action.direction pattern, for example
     * spapi.read_attribute.request and spapi.read_attribute.response.
     */
    READ_ATTRIBUTE_REQUEST(
        "spapi.read_attribute.request",
        ExtendsBaseType(SpapiReadAttributeRequest::class.java),
        CapabilitySpapiReadAttribute
    ),
    READ_ATTRIBUTE_RESPONSE(
        "spapi.read_attribute.response",
        ExtendsBaseType(SpapiReadAttributeResponse::class.java),
        CapabilitySpapiReadAttribute
    ),
    WRITE_ATTRIBUTE_REQUEST(
        "spapi.write_attribute.request",
        ExtendsBaseType(SpapiWriteAttributeRequest::class.java),
        CapabilitySpapiWriteAttribute
    ),
    WRITE_ATTRIBUTE_RESPONSE(
        "spapi.write_attribute.response",
        ExtendsBaseType(SpapiWriteAttributeResponse::class.java),
        CapabilitySpapiWriteAttribute
    ),
    PERFORM_OPERATION_REQUEST(
        "spapi.perform_operation.request",
        ExtendsBaseType(SpapiPerformOperationRequest::class.java),
        CapabilitySpapiPerformOperation
    ),
    PERFORM_OPERATION_RESPONSE(
        "spapi.perform_operation.response",
        ExtendsBaseType(SpapiPerformOperationResponse::class.java),
        CapabilitySpapiPerformOperation
    ),
    /**
     * The enable and disable entries both map to the notification capability, as does the
     * notification message itself.
     */
    ENABLE_NOTIFICATIONS_REQUEST(
        "spapi.enable_notifications.request",
        ExtendsBaseType(SpapiEnableNotificationsRequest::class.java),
        CapabilitySpapiNotification
    ),
    ENABLE_NOTIFICATIONS_RESPONSE(
        "spapi.enable_notifications.response",
        ExtendsBaseType(SpapiEnableNotificationsResponse::class.java),
        CapabilitySpapiNotification
    ),
    DISABLE_NOTIFICATIONS_REQUEST(
        "spapi.disable_notifications.request",
        ExtendsBaseType(SpapiDisableNotificationsRequest::class.java),
        CapabilitySpapiNotification
    ),
    DISABLE_NOTIFICATIONS_RESPONSE(
        "spapi.disable_notifications.response",
        ExtendsBaseType(SpapiDisableNotificationsResponse::class.java),
        CapabilitySpapiNotification
    ),

    /**
     * This is the only entry that uses the .notification suffix. Its class extends
     * DeviceNotification rather than a request or response.
     */
    NOTIFICATION_NOTIFICATION(
        "spapi.notification.notification",
        ExtendsBaseType(SpapiNotificationNotification::class.java),
        CapabilitySpapiNotification
    )
}
