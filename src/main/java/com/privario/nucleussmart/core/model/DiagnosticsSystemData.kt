/*
 * Describes the device and its operating system as five plain strings, serialized by Gson under
 * snake_case keys.
 */
package com.privario.nucleussmart.core.model

import com.google.gson.annotations.SerializedName

data class DiagnosticsSystemData(
    @SerializedName("manufacturer") val manufacturer: String,
    @SerializedName("make") val make: String,
    @SerializedName("model") val model: String,
    @SerializedName("operating_system") val operatingSystem: String,
    @SerializedName("operating_system_version") val operatingSystemVersion: String
)
