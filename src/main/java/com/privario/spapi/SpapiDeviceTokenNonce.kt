package com.privario.spapi

import com.google.gson.annotations.SerializedName

/**
 * Nonce of a device token.
 *
 */

data class SpapiDeviceTokenNonce(
    // Timestamp at which the token was issued.
    @SerializedName("issue_timestamp")
    val issueTimestamp: String,
    // Random number used to create the nonce.
    @SerializedName("randomiser")
    val randomiser: Long

)
