package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

/**
 * Reserve one or more devices given their ids and subscribe to any status changes for them.
 * If the devices are not connected, this will trigger the host to connect to the devices.
 *
 * Reserving a device means that the session is not considered correctly terminated until all devices are released.
 * If the session is terminated without releasing the devices, a warning may be given to the user of the devices.
 *
 * @property deviceIds The list of devices ids to be reserved.
 */
@Documentation(
    """
Reserve one or more devices given their ids and subscribe to any status changes for them. 
If the devices are not connected, this will trigger the host to connect to the devices.

Reserving a device means that the session is not considered correctly terminated until all devices are released. 
If the session is terminated without releasing the devices, a warning may be given to the user of the devices.
"""
)
/**
 * The ids go out as "device_ids", and the reply is DevicesReserveResponse. Every id reserved here
 * should later appear in a DevicesReleaseRequest. This class uses Request rather than
 * DeviceRequest so that one request can reserve several devices.
 */
class DevicesReserveRequest(requestId: String, @SerializedName("device_ids") val deviceIds: Array<String>) :
    Request(requestId, DevicesTypeIdentifiers.RESERVE_REQUEST.typeIdentifier)
