/*
 * Defines the Gson-serialized reply to a disable-notifications request. It carries the affected
 * SPAPI ids under spapi_ids.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

@Documentation(
    description = """
The response for the disable notifications request. 

In the case of an error only a `SpapiTransportError` will be returned.
"""
)
/**
 * The type identifier comes from the fixed enum entry, so a caller supplies only the request id,
 * the device id and the SPAPI ids. Those ids are serialized under the key spapi_ids.
 */
class SpapiDisableNotificationsResponse(
    requestId: String,
    deviceId: String,
    @SerializedName("spapi_ids")
    val spapiIds: UIntArray
) : DeviceResponse(
    requestId,
    SpapiTypeIdentifiers.DISABLE_NOTIFICATIONS_RESPONSE.typeIdentifier,
    deviceId
)
