/*
 * Maps each devices message to its type label, its message class and its capability, so messages
 * can be labelled and decoded by type. Every capability has a request and a response. Reserved
 * devices and device usage states each add a notification as a third message. The identifier
 * string is built once per constant from the capability's identifier and the message type.
 */
package com.privario.clinical.communications.protocol

/**
 * The devices messages: each type identifier is its capability followed by the message type,
 * e.g. "devices.discover.request".
 */
public enum class DevicesTypeIdentifiers constructor(
    public val type: String,
    override val extendingType: ExtendsBaseType<*>,
    override val capability: Capability,
) : HasTypeIdentifierMapping, HasCapabilityMapping {
    /**
     * Discover, reserve and release have only a request and response pair, with no notification.
     */
    DISCOVER_REQUEST(TYPE_REQUEST, ExtendsBaseType(DevicesDiscoverRequest::class.java), CapabilityDevicesDiscover),
    DISCOVER_RESPONSE(TYPE_RESPONSE, ExtendsBaseType(DevicesDiscoverResponse::class.java), CapabilityDevicesDiscover),
    RESERVE_REQUEST(TYPE_REQUEST, ExtendsBaseType(DevicesReserveRequest::class.java), CapabilityDevicesReserve),
    RESERVE_RESPONSE(TYPE_RESPONSE, ExtendsBaseType(DevicesReserveResponse::class.java), CapabilityDevicesReserve),
    RELEASE_REQUEST(TYPE_REQUEST, ExtendsBaseType(DevicesReleaseRequest::class.java), CapabilityDevicesRelease),
    RELEASE_RESPONSE(TYPE_RESPONSE, ExtendsBaseType(DevicesReleaseResponse::class.java), CapabilityDevicesRelease),
    RESERVED_DEVICES_REQUEST(
        TYPE_REQUEST,
        ExtendsBaseType(DevicesReservedDevicesRequest::class.java),
        CapabilityDevicesReservedDevices,
    ),
    RESERVED_DEVICES_RESPONSE(
        TYPE_RESPONSE,
        ExtendsBaseType(DevicesReservedDevicesResponse::class.java),
        CapabilityDevicesReservedDevices,
    ),
    /**
     * A third message under the same capability as the reserved devices request and response, so
     * all three share the capability prefix.
     */
    RESERVED_DEVICES_NOTIFICATION(
        TYPE_NOTIFICATION,
        ExtendsBaseType(DevicesReservedDevicesNotification::class.java),
        CapabilityDevicesReservedDevices,
    ),
    DEVICE_USAGE_STATES_REQUEST(
        TYPE_REQUEST,
        ExtendsBaseType(DevicesDeviceUsageStatesRequest::class.java),
        CapabilityDevicesUsageStates,
    ),
    DEVICE_USAGE_STATES_RESPONSE(
        TYPE_RESPONSE,
        ExtendsBaseType(DevicesDeviceUsageStatesResponse::class.java),
        CapabilityDevicesUsageStates,
    ),
    DEVICE_USAGE_STATES_NOTIFICATION(
        TYPE_NOTIFICATION,
        ExtendsBaseType(DevicesDeviceUsageStatesNotification::class.java),
        CapabilityDevicesUsageStates,
    ),
    ;

    /**
     * Initialised per constant after the constructor fields, so it never changes. Two constants
     * share an identifier only if both their capability and type match.
     */
    override val typeIdentifier: String = capability.identifier + "." + type
}
