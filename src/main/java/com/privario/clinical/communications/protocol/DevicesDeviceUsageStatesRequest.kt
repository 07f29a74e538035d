package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation

/**
 * A request from the server to the client for the device usage states for any devices in use by the client.
 */
@Documentation(
    """
A request from the server to the client for the device usage states for any devices in use by the client. 
"""
)
/**
 * The server sends this to the client, so it is listed under ClientCapabilities.Receive.Device. It
 * carries only the request id, with no device id.
 */
class DevicesDeviceUsageStatesRequest(requestId: String) :
    Request(requestId, DevicesTypeIdentifiers.DEVICE_USAGE_STATES_REQUEST.typeIdentifier)
