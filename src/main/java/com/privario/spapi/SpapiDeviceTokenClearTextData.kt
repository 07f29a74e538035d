/*
 * Carries the readable part of a device token, which Gson maps from snake_case JSON keys.
 */
package com.privario.spapi

import com.google.gson.annotations.SerializedName

/**
 * expiryTimestamp is kept as the raw JSON string.
 */
data class SpapiDeviceTokenClearTextData(
    @SerializedName("access_key_generation_count") val accessKeyGenerationCount: UShort,
    @SerializedName("access_mask") val accessMask: ULong,
    @SerializedName("expiry_timestamp") val expiryTimestamp: String,
    @SerializedName("flags") val flags: UShort,
    @SerializedName("reserved") val reserved: UShort
)
