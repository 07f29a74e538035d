package com.privario.clinical.communications.protocol

/**
 * Client capabilities.
 * Contains capabilities, contains capabilities by send and receive and by types of PDUs.
 */
object ClientCapabilities {

    /**
     * Send capabilities.
     *
     * Contains capabilities by types of PDUs
     * and a capability for all PDUs that can be sent by the client
     */
    object Send {

        /**
         * Supported capabilities identifiers.
         */
        object Capabilities : SupportedTypeIdentifiers(
            listOf(
                CapabilitiesTypeIdentifiers.CAPABILITIES_REQUEST.typeIdentifier,
                CapabilitiesTypeIdentifiers.CAPABILITIES_RESPONSE.typeIdentifier
            )
        )

        /**
         * Supported Chat messages identifiers
         */
        object Chat : SupportedTypeIdentifiers(
            listOf(
                ChatTypeIdentifiers.MESSAGE_REQUEST.typeIdentifier,
                ChatTypeIdentifiers.MESSAGE_RESPONSE.typeIdentifier
            )
        )

        /**
         * Supported Device messages identifiers
         */
        object Device : SupportedTypeIdentifiers(
            listOf(
                DevicesTypeIdentifiers.DISCOVER_REQUEST.typeIdentifier,
                DevicesTypeIdentifiers.RESERVE_REQUEST.typeIdentifier,
                DevicesTypeIdentifiers.RELEASE_REQUEST.typeIdentifier,
                DevicesTypeIdentifiers.RESERVED_DEVICES_REQUEST.typeIdentifier,
                DevicesTypeIdentifiers.DEVICE_USAGE_STATES_NOTIFICATION.typeIdentifier,
                DevicesTypeIdentifiers.DEVICE_USAGE_STATES_RESPONSE.typeIdentifier
            )
        )

        /**
         * Supported SPAPI messages identifiers
         */
        object Spapi : SupportedTypeIdentifiers(
            listOf(
                SpapiTypeIdentifiers.READ_ATTRIBUTE_REQUEST.typeIdentifier,
                SpapiTypeIdentifiers.WRITE_ATTRIBUTE_REQUEST.typeIdentifier,
                SpapiTypeIdentifiers.PERFORM_OPERATION_REQUEST.typeIdentifier,
                SpapiTypeIdentifiers.ENABLE_NOTIFICATIONS_REQUEST.typeIdentifier,
                SpapiTypeIdentifiers.DISABLE_NOTIFICATIONS_REQUEST.typeIdentifier
            )
        )

        /**
         * Supported Error messages identifiers
         */
        object Error : SupportedTypeIdentifiers(
            listOf(
                BaseTypeIdentifiers.ERROR_RESPONSE.typeIdentifier,
                BaseTypeIdentifiers.PROTOCOL_ERROR_RESPONSE.typeIdentifier
            )
        )

        /**
         * Capabilities for all send PDUs
         */
        object All : SupportedTypeIdentifiers(
            Capabilities.typeIdentifiers +
                Chat.typeIdentifiers +
                Device.typeIdentifiers +
                Spapi.typeIdentifiers +
                Error.typeIdentifiers
        )
    }

    /**
     * Receive capabilities.
     *
     * Contains capabilities by types of PDUs
     * and a capability for all PDUs that can be received by the client
     */
    object Receive {

        /**
         * Supported capabilities identifiers.
         */
        object Capabilities : SupportedTypeIdentifiers(
            listOf(
                CapabilitiesTypeIdentifiers.CAPABILITIES_REQUEST.typeIdentifier,
                CapabilitiesTypeIdentifiers.CAPABILITIES_RESPONSE.typeIdentifier
            )
        )

        /**
         * Supported Chat messages identifiers.
         */
        object Chat : SupportedTypeIdentifiers(
            listOf(
                ChatTypeIdentifiers.MESSAGE_REQUEST.typeIdentifier,
                ChatTypeIdentifiers.MESSAGE_RESPONSE.typeIdentifier
            )
        )

        /**
         * Supported Device messages identifiers.
         */
        object Device : SupportedTypeIdentifiers(
            listOf(
                DevicesTypeIdentifiers.DISCOVER_RESPONSE.typeIdentifier,
                DevicesTypeIdentifiers.RESERVE_RESPONSE.typeIdentifier,
                DevicesTypeIdentifiers.RELEASE_RESPONSE.typeIdentifier,
                DevicesTypeIdentifiers.RESERVED_DEVICES_RESPONSE.typeIdentifier,
                DevicesTypeIdentifiers.RESERVED_DEVICES_NOTIFICATION.typeIdentifier,
                DevicesTypeIdentifiers.DEVICE_USAGE_STATES_REQUEST.typeIdentifier
            )
        )

        /**
         * Supported SPAPI messages identifiers.
         */
        object Spapi : SupportedTypeIdentifiers(
            listOf(
                SpapiTypeIdentifiers.READ_ATTRIBUTE_RESPONSE.typeIdentifier,
                SpapiTypeIdentifiers.WRITE_ATTRIBUTE_RESPONSE.typeIdentifier,
                SpapiTypeIdentifiers.PERFORM_OPERATION_RESPONSE.typeIdentifier,
                SpapiTypeIdentifiers.ENABLE_NOTIFICATIONS_RESPONSE.typeIdentifier,
                SpapiTypeIdentifiers.DISABLE_NOTIFICATIONS_RESPONSE.typeIdentifier,
                SpapiTypeIdentifiers.NOTIFICATION_NOTIFICATION.typeIdentifier,
                SpapiTypeIdentifiers.TRANSPORT_ERROR.typeIdentifier,
                SpapiTypeIdentifiers.PROTOCOL_ERROR.typeIdentifier
            )
        )

        /**
         * Supported Error messages identifiers.
         */
        object Error : SupportedTypeIdentifiers(
            listOf(
                BaseTypeIdentifiers.ERROR_RESPONSE.typeIdentifier,
                BaseTypeIdentifiers.PROTOCOL_ERROR_RESPONSE.typeIdentifier
            )
        )

        /**
         * Capabilities for all receive PDUs.
         */
        object All : SupportedTypeIdentifiers(
            Capabilities.typeIdentifiers +
                Chat.typeIdentifiers +
                Device.typeIdentifiers +
                Spapi.typeIdentifiers +
                Error.typeIdentifiers
        )
    }
}
