package com.privario.spapi

import com.google.gson.annotations.SerializedName

/**
 * Firmware version field of a device token.
 *
 */

data class SpapiFirmwareVersion(
        @SerializedName("product_platform")
    val productPlatform: UByte,
    @SerializedName("revision")
    val revision: UByte,
    @SerializedName("major_revision")
    val majorRevision: UByte,
    @SerializedName("minor_revision")
        val minorRevision: UByte,
    @SerializedName("hardware_platform")
    val hardwarePlatform: UByte,
    @SerializedName("build_type")
    val buildType: SpapiFirmwareVersionBuildType
) {

    override fun toString(): String {
        return "${productPlatform}.${revision}.${majorRevision}.${minorRevision}"
    }
}
