/*
 * Wraps a single resistor ID type, serialized by Gson under the key "type".
 */
package com.privario.nucleussmart.core.model

import com.privario.spapi.`val`.ImplantResistorId3TypeVal
import com.google.gson.annotations.SerializedName

data class DiagnosticsResistorId(
    @SerializedName("type") val type: ImplantResistorId3TypeVal.Enum
)
