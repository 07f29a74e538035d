/*
 * Groups a laterality value with left and right device entries, each nullable, mapped from JSON by
 * Gson.
 */
package com.privario.nucleussmart.core.model

import com.privario.sabretooth.model.Laterality
import com.google.gson.annotations.SerializedName

data class DiagnosticsKnownDevices(
    @SerializedName("laterality")
    val laterality: Laterality?,
    @SerializedName("left")
    val left: DiagnosticsDevice?,
    @SerializedName("right")
    val right: DiagnosticsDevice?,
)
