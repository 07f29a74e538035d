/*
 * Validity state of a stored device token, mapped by Gson to lowercase JSON names.
 */
package com.privario.spapi

import com.google.gson.annotations.SerializedName

@SuppressWarnings("MagicNumber")
enum class SpapiDeviceTokenValidity {
    @SerializedName("unknown")
    UNKNOWN,

    @SerializedName("invalid")
    INVALID,

    @SerializedName("valid")
    VALID
}
