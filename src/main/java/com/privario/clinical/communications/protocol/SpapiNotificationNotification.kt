/*
 * Defines the message that delivers a single attribute notification for a device. It extends
 * DeviceNotification rather than a request or response base.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

@Documentation(
    description = """
Post a notification for an attribute. This is sent from the host to the client. If encrypted,
this will be encrypted with the broadcast key.

The host will attempt to filter notifications by decrypting the notification with the broadcast
key and checking the SPAPI id. If not able, the host will pass on any notification it cannot
identify the SPAPI id for, so the client could receive notifications it was not expecting. These
notifications should be ignored and an ok response returned.
"""
)
/**
 * Unlike the request classes, data here is a single string rather than an array of chunks. A
 * requestId is still passed to the base, and it is the id against which the client returns its ok
 * response.
 */
class SpapiNotificationNotification(
    requestId: String,
    deviceId: String,
    @SerializedName("data")
    val data: String
) : DeviceNotification(
    requestId,
    SpapiTypeIdentifiers.NOTIFICATION_NOTIFICATION.typeIdentifier,
    deviceId
)
