package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers.DISABLE_NOTIFICATIONS_REQUEST
import com.google.gson.annotations.SerializedName

/**
 * Disable notifications on one more SPAPI attributes. All of these attributes must be notifiable and the client
 * and the request must be encrypted with a session token that covers all of the attributes.
 *
 * Note: This may not result in the notifications on the device actually being disabled, if the
 * host is already subscribed to those notifications.
 *
 * Because of the format of these, the host will need to pass all the data onto the device if any of the
 * attribute notifications need to be disabled. The host should send a batch request with it's own session
 * key to re-enable any notifications that it needs to listen for.
 *
 * @property data Base 64 encoded payload.
 * @property debugData (optional) Base 64 encoded payload for debug builds only.
 * @property spapiIds An array of all the expected SPAPI ids for which notifications are expected to be disabled.
 */
@Documentation(description = """
Disable notifications on one more SPAPI attributes. All of these attributes must be notifiable and the client
and the request must be encrypted with a session token that covers all of the attributes.

Note that this may not result in the notifications on the device actually being disabled, if the
host is already subscribed to those notifications.

Because of the format of these, the host will need to pass all the data onto the device if any of the
attribute notifications need to be disabled. The host should send a batch request with it's own session
key to re-enable any notifications that it needs to listen for.
Disable notifications on one more SPAPI attributes. All of these attributes must be notifiable and the client
and the request must be encrypted with a session token that covers all of the attributes.

Note: This may not result in the notifications on the device actually being disabled, if the
host is already subscribed to those notifications.

Because of the format of these, the host will need to pass all the data onto the device if any of the
attribute notifications need to be disabled. The host should send a batch request with it's own session
key to re-enable any notifications that it needs to listen for.
""")
/**
 * data and debugData are arrays of Base64 payloads; debugData is optional and may be null. The
 * spapi_ids field lists the ids whose notifications are expected to be disabled. UIntArray holds
 * unsigned values, so none can be negative. The device id is passed to DeviceRequest along with
 * the request id.
 */
class SpapiDisableNotificationsRequest(
    requestId: String,
    deviceId: String,
    @SerializedName("data") val data: Array<String>,
    @SerializedName("debugData") val debugData: Array<String>? = null,
    @SerializedName("spapi_ids") val spapiIds: UIntArray
) : DeviceRequest(requestId, DISABLE_NOTIFICATIONS_REQUEST.typeIdentifier, deviceId)
