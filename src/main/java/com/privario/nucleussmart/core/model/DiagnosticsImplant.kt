/*
 * Describes one implant as Gson-mapped JSON, with each snake_case key bound to a property; every
 * property is nullable.
 */
package com.privario.nucleussmart.core.model

import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.ElectrodeFlaggingStateVal
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * The locus reuses the DiagnosticsEnum id-and-description pair, and flaggingState holds a list of
 * values.
 */
data class DiagnosticsImplant(
    @SerializedName("unique_identifier")
    val uniqueIdentifier: UUID?,
    @SerializedName("locus")
    val locus: DiagnosticsEnum?,
    @SerializedName("resistor_id")
    val resistorId: DiagnosticsResistorId?,
    @SerializedName("device_number")
    val deviceNumber: DeviceNumberVal?,
    @SerializedName("flagging_state")
    val flaggingState: List<ElectrodeFlaggingStateVal>?,
)
