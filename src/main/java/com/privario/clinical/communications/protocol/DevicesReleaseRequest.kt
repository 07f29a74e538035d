package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

/**
 * Release one or more reserved devices. Releasing all reserved devices means the session is considered over and can be terminated.
 *
 * Note: Releasing the devices will perform no SPAPI, except for unsubscribing to any notifications that the client has subscribed to.
 *
 * @property deviceIds The list of devices ids to be released.
 */
@Documentation(
    """
Release one or more reserved devices. Releasing all reserved devices means the session is considered over and can be terminated.

Note: Releasing the devices will perform no SPAPI, except for unsubscribing to any notifications that the client has subscribed to.
"""
)
/**
 * The ids go out as "device_ids", and the reply, DevicesReleaseResponse, holds Device objects. The
 * class extends Request, not DeviceRequest, so one request can name several devices.
 */
class DevicesReleaseRequest(requestId: String, @SerializedName("device_ids") val deviceIds: Array<String>) :
    Request(requestId, DevicesTypeIdentifiers.RELEASE_REQUEST.typeIdentifier)
