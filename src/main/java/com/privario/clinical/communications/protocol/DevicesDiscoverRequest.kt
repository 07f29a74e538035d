package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation

/**
 * Returns the list of devices that are currently known by the host. This returns immediately and contains any information known about the device.
 */
@Documentation(
    """
Returns the list of devices that are currently known by the host. This returns immediately and contains any information known about the device.
"""
)
/**
 * The client sends this and gets DevicesDiscoverResponse back. It extends Request, not
 * DeviceRequest, so there is no device_id and it covers all known devices.
 */
class DevicesDiscoverRequest(requestId: String) : Request(requestId, DevicesTypeIdentifiers.DISCOVER_REQUEST.typeIdentifier)
