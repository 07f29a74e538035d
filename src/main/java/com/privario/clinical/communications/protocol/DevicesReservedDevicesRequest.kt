package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation

/**
 * Request the current status for all currently reserved devices.
 */
@Documentation(
    """
Request the current status for all currently reserved devices.
"""
)
/**
 * This is listed under ClientCapabilities.Send.Device. It carries only the request id.
 */
class DevicesReservedDevicesRequest(requestId: String) :
    Request(requestId, DevicesTypeIdentifiers.RESERVED_DEVICES_REQUEST.typeIdentifier)
