package com.privario.spapi

import com.google.gson.annotations.SerializedName

/**
 * An SPDevice token in the most convenient wire representation
 */
data class SpapiDeviceToken(
    @SerializedName("clear_text_data") val clearTextData: SpapiDeviceTokenClearTextData,
    @SerializedName("encrypted_control_key") val encryptedControlKey: String,
    @SerializedName("nonce") val nonce: SpapiDeviceTokenNonce,
    @SerializedName("signature") val signature: String,
)
