/*
 * Captures a device's alarms, battery state, audio inputs and spatial NR enabled and active flags
 * for diagnostics.
 */
package com.privario.nucleussmart.core.model

import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.SpatialNrActiveVal
import com.privario.spapi.`val`.SpatialNrEnabledVal
import com.privario.spapi.`val`.StatusBatteryVal
import com.google.gson.annotations.SerializedName

/**
 * Battery and both spatial NR fields use nested Enum types rather than the wrappers, alarms stay
 * plain strings, and every field may be null.
 */
data class DiagnosticsDeviceStatus(
        @SerializedName("alarms") val alarms: List<String>?,
        @SerializedName("battery") val battery: StatusBatteryVal.Enum?,
        @SerializedName("audio_inputs") val audioInputs: List<AudioInputVal>?,
        @SerializedName("spatial_nr_enabled") val spatialNrEnabled: SpatialNrEnabledVal.Enum?,
        @SerializedName("spatial_nr_active") val spatialNrActive: SpatialNrActiveVal.Enum?,
)
