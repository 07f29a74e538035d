/*
 * Defines the Gson-serialized reply to an enable-notifications request. It reports back the SPAPI
 * ids under spapi_ids.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

@Documentation(
    description = """
The response for the enable notifications request. 

In the case of an error only a `SpapiTransportError` will be returned.
"""
)
/**
 * This class mirrors SpapiDisableNotificationsResponse field for field. Only the type identifier
 * taken from SpapiTypeIdentifiers tells the two apart on the wire.
 */
class SpapiEnableNotificationsResponse(
    requestId: String,
    deviceId: String,
    @SerializedName("spapi_ids")
    val spapiIds: UIntArray
) : DeviceResponse(
    requestId,
    SpapiTypeIdentifiers.ENABLE_NOTIFICATIONS_RESPONSE.typeIdentifier,
    deviceId
)
