/*
 * Sorts protocol type identifier strings into SupportedTypeIdentifiers singletons, first by
 * direction (what the server sends versus what it receives) and then by area: capabilities, chat,
 * devices, SPAPI and errors. Each direction's All object joins its five area lists in a fixed
 * order, so reading an All object reads each sibling's typeIdentifiers. The two directions share
 * no state, and the same identifier may appear in both.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.protocol.BaseTypeIdentifiers.ERROR_RESPONSE
import com.privario.clinical.communications.protocol.BaseTypeIdentifiers.PROTOCOL_ERROR_RESPONSE
import com.privario.clinical.communications.protocol.CapabilitiesTypeIdentifiers.CAPABILITIES_REQUEST
import com.privario.clinical.communications.protocol.CapabilitiesTypeIdentifiers.CAPABILITIES_RESPONSE
import com.privario.clinical.communications.protocol.ChatTypeIdentifiers.MESSAGE_REQUEST
import com.privario.clinical.communications.protocol.ChatTypeIdentifiers.MESSAGE_RESPONSE
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers.DEVICE_USAGE_STATES_NOTIFICATION
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers.DEVICE_USAGE_STATES_REQUEST
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers.DEVICE_USAGE_STATES_RESPONSE
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers.DISCOVER_REQUEST
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers.DISCOVER_RESPONSE
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers.RELEASE_REQUEST
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers.RELEASE_RESPONSE
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers.RESERVED_DEVICES_NOTIFICATION
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers.RESERVED_DEVICES_REQUEST
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers.RESERVED_DEVICES_RESPONSE
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers.RESERVE_REQUEST
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers.RESERVE_RESPONSE
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers.DISABLE_NOTIFICATIONS_REQUEST
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers.DISABLE_NOTIFICATIONS_RESPONSE
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers.ENABLE_NOTIFICATIONS_REQUEST
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers.ENABLE_NOTIFICATIONS_RESPONSE
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers.NOTIFICATION_NOTIFICATION
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers.PERFORM_OPERATION_REQUEST
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers.PERFORM_OPERATION_RESPONSE
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers.PROTOCOL_ERROR
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers.READ_ATTRIBUTE_REQUEST
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers.READ_ATTRIBUTE_RESPONSE
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers.TRANSPORT_ERROR
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers.WRITE_ATTRIBUTE_REQUEST
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers.WRITE_ATTRIBUTE_RESPONSE

/**
 * Object containing all the server capabilities.
 */
object ServerCapabilities {

    /**
     * Identifiers the server emits: outgoing responses and notifications, plus the one device
     * request it starts itself.
     */
    object Send {

        /**
         * Capabilities and chat list both the request and the response, and the Receive side lists
         * the same pairs.
         */
        object Capabilities : SupportedTypeIdentifiers(
            listOf(
                CAPABILITIES_REQUEST.typeIdentifier,
                CAPABILITIES_RESPONSE.typeIdentifier
            )
        )

        object Chat : SupportedTypeIdentifiers(
            listOf(
                MESSAGE_REQUEST.typeIdentifier,
                MESSAGE_RESPONSE.typeIdentifier
            )
        )

        /**
         * Device-usage-states is the server's one outgoing request here; its response and
         * notification are listed under Receive.Device.
         */
        object Device : SupportedTypeIdentifiers(
            listOf(
                DISCOVER_RESPONSE.typeIdentifier,
                RESERVE_RESPONSE.typeIdentifier,
                RELEASE_RESPONSE.typeIdentifier,
                RESERVED_DEVICES_RESPONSE.typeIdentifier,
                RESERVED_DEVICES_NOTIFICATION.typeIdentifier,
                DEVICE_USAGE_STATES_REQUEST.typeIdentifier
            )
        )

        /**
         * Every entry is a response, a notification or an error, and none is a SPAPI request. The
         * two SPAPI error identifiers are listed only for sending.
         */
        object Spapi : SupportedTypeIdentifiers(
            listOf(
                READ_ATTRIBUTE_RESPONSE.typeIdentifier,
                WRITE_ATTRIBUTE_RESPONSE.typeIdentifier,
                PERFORM_OPERATION_RESPONSE.typeIdentifier,
                ENABLE_NOTIFICATIONS_RESPONSE.typeIdentifier,
                DISABLE_NOTIFICATIONS_RESPONSE.typeIdentifier,
                NOTIFICATION_NOTIFICATION.typeIdentifier,
                TRANSPORT_ERROR.typeIdentifier,
                PROTOCOL_ERROR.typeIdentifier
            )
        )

        /**
         * Inside Send, the name Error resolves to this nested object rather than the Error
         * response class, so the All object below reads these two identifiers.
         */
        object Error : SupportedTypeIdentifiers(
            listOf(
                ERROR_RESPONSE.typeIdentifier,
                PROTOCOL_ERROR_RESPONSE.typeIdentifier
            )
        )

        /**
         * The lists are joined with + in this order, so Send.All holds 2 + 2 + 6 + 8 + 2 = 20
         * entries. Any duplicate across groups would be kept, not merged. The sibling objects are
         * referenced by their nested names, which resolve within Send.
         */
        object All : SupportedTypeIdentifiers(
            Capabilities.typeIdentifiers
                    + Chat.typeIdentifiers
                    + Device.typeIdentifiers
                    + Spapi.typeIdentifiers
                    + Error.typeIdentifiers
        )
    }

    /**
     * Identifiers the server accepts from clients: mostly requests, plus replies to its own
     * device-usage-states request.
     */
    object Receive {

        object Capabilities : SupportedTypeIdentifiers(
            listOf(
                CAPABILITIES_REQUEST.typeIdentifier,
                CAPABILITIES_RESPONSE.typeIdentifier
            )
        )

        object Chat : SupportedTypeIdentifiers(
            listOf(
                MESSAGE_REQUEST.typeIdentifier,
                MESSAGE_RESPONSE.typeIdentifier
            )
        )

        /**
         * Lists the device-usage-states response and notification, which pair with the request in
         * Send.Device. The other four device entries are client requests.
         */
        object Device : SupportedTypeIdentifiers(
            listOf(
                DISCOVER_REQUEST.typeIdentifier,
                RESERVE_REQUEST.typeIdentifier,
                RELEASE_REQUEST.typeIdentifier,
                RESERVED_DEVICES_REQUEST.typeIdentifier,
                DEVICE_USAGE_STATES_NOTIFICATION.typeIdentifier,
                DEVICE_USAGE_STATES_RESPONSE.typeIdentifier
            )
        )

        /**
         * Lists only the five SPAPI request types; their responses and notifications are listed
         * only under Send.Spapi.
         */
        object Spapi : SupportedTypeIdentifiers(
            listOf(
                READ_ATTRIBUTE_REQUEST.typeIdentifier,
                WRITE_ATTRIBUTE_REQUEST.typeIdentifier,
                PERFORM_OPERATION_REQUEST.typeIdentifier,
                ENABLE_NOTIFICATIONS_REQUEST.typeIdentifier,
                DISABLE_NOTIFICATIONS_REQUEST.typeIdentifier
            )
        )

        /**
         * This list matches Send.Error, so both error types can travel in either direction.
         */
        object Error : SupportedTypeIdentifiers(
            listOf(
                ERROR_RESPONSE.typeIdentifier,
                PROTOCOL_ERROR_RESPONSE.typeIdentifier
            )
        )

        /**
         * Built the same way as Send.All but from the Receive siblings, so it holds 2 + 2 + 6 + 5
         * + 2 = 17 entries. Adding an area object means adding it to this sum too.
         */
        object All : SupportedTypeIdentifiers(
            Capabilities.typeIdentifiers
                    + Chat.typeIdentifiers
                    + Device.typeIdentifiers
                    + Spapi.typeIdentifiers
                    + Error.typeIdentifiers
        )
    }
}
