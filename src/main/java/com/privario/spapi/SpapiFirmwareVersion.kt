/*
 * Models a device's firmware version and converts it from the FirmwareVersionVal form. The
 * conversion reads each numeric field into an unsigned byte and maps the raw build type id onto
 * the matching enum constant. Every field goes through a not-null assertion, so a single missing
 * field makes the whole conversion throw.
 */
package com.privario.spapi

import com.google.gson.annotations.SerializedName
import com.privario.spapi.`val`.FirmwareVersionBuildTypeVal
import com.privario.spapi.`val`.FirmwareVersionVal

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

    /**
     * Hardware platform and build type are left out, so two versions that differ only in those
     * fields print the same, for example 3.1.2.0.
     */
    override fun toString(): String {
        return "${productPlatform}.${revision}.${majorRevision}.${minorRevision}"
    }
}

/**
 * Converts a FirmwareVersionVal into a SpapiFirmwareVersion
 */
internal fun FirmwareVersionVal.toSpapiFirmwareVersion() = SpapiFirmwareVersion(
        productPlatform!!.get().toUByte(),
        revision!!.get().toUByte(),
        majorRevision!!.get().toUByte(),
        minorRevision!!.get().toUByte(),
        hardwarePlatform!!.get().toUByte(),
        buildType!!.toSpapiFirmwareVersionBuildType()
    )

/**
 * Converts a FirmwareVersionBuildTypeVal into a SpapiFirmwareVersionBuildType
 */
fun FirmwareVersionBuildTypeVal.toSpapiFirmwareVersionBuildType(): SpapiFirmwareVersionBuildType =
    when (rawId) {
        // The raw id is checked against these seven ids in turn, and an id outside them throws a
        // plain Exception instead of falling back to a default.
        FirmwareVersionBuildTypeVal.Enum.DEVELOPMENT.id -> SpapiFirmwareVersionBuildType.DEVELOPMENT
        FirmwareVersionBuildTypeVal.Enum.STANDARD_CLINICAL_RELEASE.id -> SpapiFirmwareVersionBuildType.STANDARD_CLINICAL_RELEASE
        FirmwareVersionBuildTypeVal.Enum.EMC_BUILD.id -> SpapiFirmwareVersionBuildType.EMC_BUILD
        FirmwareVersionBuildTypeVal.Enum.TEST_BUILD.id -> SpapiFirmwareVersionBuildType.TEST_BUILD
        FirmwareVersionBuildTypeVal.Enum.EXPERIMENTAL_CLINICAL_RELEASE.id -> SpapiFirmwareVersionBuildType.EXPERIMENTAL_CLINICAL_RELEASE
        FirmwareVersionBuildTypeVal.Enum.HAND_PROSTHESIS.id -> SpapiFirmwareVersionBuildType.HAND_PROSTHESIS
        FirmwareVersionBuildTypeVal.Enum.FAST_CLINICAL_RELEASE.id -> SpapiFirmwareVersionBuildType.FAST_CLINICAL_RELEASE
        else -> throw Exception("Unknown firmware build type.")
    }
