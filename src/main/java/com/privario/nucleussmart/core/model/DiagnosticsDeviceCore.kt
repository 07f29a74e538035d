/*
 * Holds a device's number, firmware version and firmware build as typed value wrappers, mapped
 * from snake_case JSON keys.
 */
package com.privario.nucleussmart.core.model

import com.privario.spapi.`val`.CoreFirmwareBuildVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.FirmwareVersionVal
import com.google.gson.annotations.SerializedName

/**
 * All three fields are nullable, so callers must handle a device reported without any of them.
 */
data class DiagnosticsDeviceCore(
        @SerializedName("device_number") val deviceNumber: DeviceNumberVal?,
        @SerializedName("firmware_version") val firmwareVersion: FirmwareVersionVal?,
        @SerializedName("firmware_build") val firmwareBuild: CoreFirmwareBuildVal?,
)
