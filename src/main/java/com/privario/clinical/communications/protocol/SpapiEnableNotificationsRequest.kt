/*
 * Defines the request that asks the host to enable notifications for one or more SPAPI attributes.
 * The payload is already chunked and sent as strings in data, with the target attribute ids listed
 * separately.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

@Documentation(
    description = """
Enable notifications on one more SPAPI attributes. All of these attributes must be notifiable and the client
and the request must be encrypted with a session token that covers all of the attributes.

Note these notifications may not actually be enabled by the host if the host is already subscribed to
the device notifications, this is the reason for providing the SPAPI ids.

Because of the format of these, the host will need to pass all the data onto the device if any of the
attribute notifications are not subscribed to.
"""
)
/**
 * spapiIds is sent alongside the opaque data. This lets the host see which attributes the request
 * covers without reading data. debugData is optional and defaults to null, so callers that have no
 * debug copy can leave it out.
 */
class SpapiEnableNotificationsRequest(
    requestId: String,
    deviceId: String,
    @SerializedName("data")
    val data: Array<String>,
    @SerializedName("debug_data")
    val debugData: Array<String>? = null,
    @SerializedName("spapi_ids")
    val spapiIds: UIntArray
) : DeviceRequest(
    requestId,
    SpapiTypeIdentifiers.ENABLE_NOTIFICATIONS_REQUEST.typeIdentifier,
    deviceId
)
