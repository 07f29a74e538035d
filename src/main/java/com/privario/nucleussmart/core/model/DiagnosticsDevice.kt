/*
 * Groups one device's diagnostic snapshot for Gson mapping: core identity, status, configuration,
 * implants, recipients, processor settings, programs and maps, each read from a snake_case JSON
 * key.
 */
package com.privario.nucleussmart.core.model

import com.privario.spapi.`val`.MapVersion2ClazzVal
import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection, so a missing key can leave even the non-null fields null.
 */
data class DiagnosticsDevice(
        @SerializedName("core") val core: DiagnosticsDeviceCore,
        @SerializedName("status") val status: DiagnosticsDeviceStatus,
        @SerializedName("device_configuration") val deviceConfiguration: DiagnosticsDeviceConfiguration?,
        @SerializedName("implants") val implants: List<DiagnosticsImplant>,
        @SerializedName("recipients") val recipients: List<DiagnosticsRecipient>,
        @SerializedName("processor_settings") val processorSettings: DiagnosticsProcessorSettings?,
        @SerializedName("programs") val programs: List<DiagnosticsProgram>?,
        @SerializedName("maps") val maps: List<MapVersion2ClazzVal>?,
)
