/*
 * Builds sample device-management messages for the documentation: discovery, reservation, release,
 * reserved-device listings and usage states. Two fixed example devices, left and right of a
 * bilateral pair, are created once and shared by every example, so the ids in each request match
 * the devices in its response. Each create method draws its own request id and pairs the request
 * with its response under that id. allExamples concatenates their outputs in a fixed order at
 * construction.
 */
package com.privario.clinical.communications.documentation

import com.privario.clinical.communications.model.ConnectionStatus
import com.privario.clinical.communications.model.Device
import com.privario.clinical.communications.model.DeviceNumber
import com.privario.clinical.communications.model.DeviceUsageState
import com.privario.clinical.communications.model.FirmwareVersion
import com.privario.clinical.communications.model.FirmwareVersionBuildType
import com.privario.clinical.communications.model.Laterality
import com.privario.clinical.communications.model.Locus
import com.privario.clinical.communications.model.UsageState
import com.privario.clinical.communications.protocol.BaseType
import com.privario.clinical.communications.protocol.DevicesDeviceUsageStatesNotification
import com.privario.clinical.communications.protocol.DevicesDeviceUsageStatesRequest
import com.privario.clinical.communications.protocol.DevicesDeviceUsageStatesResponse
import com.privario.clinical.communications.protocol.DevicesDiscoverRequest
import com.privario.clinical.communications.protocol.DevicesDiscoverResponse
import com.privario.clinical.communications.protocol.DevicesReleaseRequest
import com.privario.clinical.communications.protocol.DevicesReleaseResponse
import com.privario.clinical.communications.protocol.DevicesReserveRequest
import com.privario.clinical.communications.protocol.DevicesReserveResponse
import com.privario.clinical.communications.protocol.DevicesReservedDevicesNotification
import com.privario.clinical.communications.protocol.DevicesReservedDevicesRequest
import com.privario.clinical.communications.protocol.DevicesReservedDevicesResponse
import com.privario.clinical.communications.protocol.CapabilityDevicesDiscover
import com.privario.clinical.communications.protocol.CapabilityDevicesRelease
import com.privario.clinical.communications.protocol.CapabilityDevicesReservedDevices
import com.privario.clinical.communications.protocol.CapabilityDevicesReserve
import com.privario.clinical.communications.protocol.CapabilityDevicesUsageStates

class DeviceDocumentation {

    /**
     * Only the id, laterality and locus vary between devices; firmware, device number and
     * capabilities are the same sample values for every device.
     */
    private fun createDevice(number: Int, laterality: Laterality, locus: Locus): Device {

        // number picks an id from getDeviceIds and wraps with modulo. For example, with three ids,
        // number 4 gives index 1. A negative number yields a negative remainder and therefore an
        // out-of-range index. getDeviceIds is called twice here.
        val id = getDeviceIds()[number % getDeviceIds().size]
        val firmwareVersion = FirmwareVersion(
            productPlatform = 4u,
            revision = 2u,
            majorRevision = 4u,
            minorRevision = 4u,
            hardwarePlatform = 69u,
            buildType = FirmwareVersionBuildType.STANDARD_CLINICAL_RELEASE
        )
        val deviceNumber = DeviceNumber(
            companyIdentifier = 1u,
            productType = 1u,
            productModel = 4u,
            serialNumber = 123456u,
            checksumDigit = 1u
        )

        return Device(
            id = id,
            name = "Example Device",
            maximumPacketLength = 96,
            locus = locus,
            laterality = laterality,
            connectionStatus = ConnectionStatus.CONNECTED,
            deviceNumber = deviceNumber,
            firmwareVersion = firmwareVersion,
            capabilities = uintArrayOf(10193u, 18729u, 12941u, 21498u, 12091u, 14081u)
        )
    }

    /**
     * Kotlin runs property initializers in declaration order, so this must stay above allExamples.
     * If it moved below, the create methods would see it unset while the examples are being built.
     */
    val devices = arrayOf(
        createDevice(0, Laterality.BILATERAL, Locus.LEFT),
        createDevice(1, Laterality.BILATERAL, Locus.RIGHT)
    )

    /**
     * The discovery request and response share one request id; the response lists both sample
     * devices.
     */
    fun createDiscoverRequestResponse(): List<BaseType> {
        val requestId = generateRequestId()
        return listOf(
            DevicesDiscoverRequest(requestId),
            DevicesDiscoverResponse(requestId, devices)
        )
    }

    /**
     * The request names every sample device by id, and the response returns those same devices.
     */
    fun createReleaseRequestResponse(): List<BaseType> {
        val requestId = generateRequestId()
        val deviceIds = devices.map { it.id }.toTypedArray()
        return listOf(
            DevicesReleaseRequest(requestId, deviceIds),
            DevicesReleaseResponse(requestId, devices)
        )
    }

    /**
     * Same shape as release: the request carries every device id and the response carries the
     * devices, under a request id drawn separately.
     */
    fun createReserveRequestResponse(): List<BaseType> {
        val requestId = generateRequestId()
        val deviceIds = devices.map { it.id }.toTypedArray()
        return listOf(
            DevicesReserveRequest(requestId, deviceIds),
            DevicesReserveResponse(requestId, devices)
        )
    }

    /**
     * The request takes no device ids; the response lists both sample devices as reserved.
     */
    fun createReservedDevicesRequestResponse(): List<BaseType> {
        val requestId = generateRequestId()
        return listOf(
            DevicesReservedDevicesRequest(requestId),
            DevicesReservedDevicesResponse(requestId, devices)
        )
    }

    /**
     * A notification on its own, wrapped in a list so it can be concatenated into allExamples.
     */
    fun createReservedDevicesNotification(): List<DevicesReservedDevicesNotification> {
        val requestId = generateRequestId()
        return listOf(DevicesReservedDevicesNotification(requestId, devices))
    }

    fun createDeviceUsageStatesNotification(): List<DevicesDeviceUsageStatesNotification> {
        val requestId = generateRequestId()

        // Pairs each device with the usage state at the same position, so device 0 gets the first
        // UsageState and device 1 the second. More devices than enum values would push the index
        // out of range.
        val deviceUsageStatesAll = devices.mapIndexed { index, device ->
            DeviceUsageState(device.id, UsageState.values()[index])
        }.toTypedArray()

        return listOf(DevicesDeviceUsageStatesNotification(requestId, deviceUsageStatesAll))
    }

    /**
     * Returns a single object rather than a list; allExamples appends it through the
     * list-plus-element operator.
     */
    fun createDeviceUsageStatesRequest(): DevicesDeviceUsageStatesRequest {
        return DevicesDeviceUsageStatesRequest(generateRequestId())
    }

    fun createDeviceUsageStatesResponse(): List<DevicesDeviceUsageStatesResponse> {
        val requestId = generateRequestId()

        // Same mapping as the notification, so both examples show identical states for the same
        // devices.
        val deviceUsageStatesAll = devices.mapIndexed { index, device ->
            DeviceUsageState(device.id, UsageState.values()[index])
        }.toTypedArray()

        return listOf(DevicesDeviceUsageStatesResponse(requestId, deviceUsageStatesAll))
    }

    /**
     * The order of the terms here fixes the order of the examples in the list, which is built once
     * at construction.
     */
    val allExamples: List<BaseType> =
        createDiscoverRequestResponse() +
                createReserveRequestResponse() +
                createReleaseRequestResponse() +
                createReservedDevicesRequestResponse() +
                createReservedDevicesNotification() +
                createDeviceUsageStatesNotification() +
                createDeviceUsageStatesRequest() +
                createDeviceUsageStatesResponse()

    /**
     * The capabilities covered by the examples above, one for each message family.
     */
    val allCapabilities = listOf(
        CapabilityDevicesDiscover,
        CapabilityDevicesReserve,
        CapabilityDevicesRelease,
        CapabilityDevicesReservedDevices,
        CapabilityDevicesUsageStates
    )
}
