/*
 * Pairs a short id with a nullable description, read through Gson JSON keys.
 */
package com.privario.nucleussmart.core.model

import com.google.gson.annotations.SerializedName

data class DiagnosticsEnum(
    @SerializedName("id")
    val id: Short,
    @SerializedName("description")
    val description: String?,
)
