package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.model.Device
import com.google.gson.annotations.SerializedName

/**
 * The release devices response contains the device information for the devices that were released. Releasing a device that is
 * not reserved does not cause an error, but the information for that device if it exists will not be returned.
 *
 * @property devices All the released devices.
 */
@Documentation(
    """
The release devices response contains the device information for the devices that were released. Releasing a device that is
not reserved does not cause an error, but the information for that device if it exists will not be returned.
"""
)
/**
 * This is listed under Receive.Device. Any ids in the request that were not reserved are left out
 * of this array, so it may be shorter than the request's device_ids.
 */
class DevicesReleaseResponse(requestId: String, @SerializedName("devices") val devices: Array<Device>) :
    Response(requestId, DevicesTypeIdentifiers.RELEASE_RESPONSE.typeIdentifier)
