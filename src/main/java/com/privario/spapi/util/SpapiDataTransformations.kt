/*
 * Builds the atlas DeviceFirmwareVersion_1_0 record from firmware version, core firmware build and
 * device number values. getAtlasDeviceFirmwareVersion reads each field, turning the build type
 * into a one-letter code through toAtlasBuildType and the build UUID into text through buildInfo
 * and getBuildInfo.
 */
package com.privario.spapi.util

import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.spapi.`val`.CoreFirmwareBuildVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.FirmwareVersionBuildTypeVal
import com.privario.spapi.`val`.FirmwareVersionVal
import java.util.UUID

fun getAtlasDeviceFirmwareVersion(
        firmwareVersion: FirmwareVersionVal,
        firmwareBuild: CoreFirmwareBuildVal,
        deviceNumber: DeviceNumberVal
): DeviceFirmwareVersion_1_0 {
    val buildInfo: String = firmwareBuild.buildInfo
    // Each !! throws NullPointerException if that optional field is absent, so no partial record
    // is ever built.
    val buildType: String = firmwareVersion.buildType!!.toAtlasBuildType()
    val companyIdentifier: Short = deviceNumber.companyIdentifier!!.get()
    // The numeric hardware platform value becomes a one-character string, such as 0x41 giving "A".
    val platform: String = firmwareVersion.hardwarePlatform!!.get().toChar().toString()
    val major: Short = firmwareVersion.majorRevision!!.get()
    val minor: Short = firmwareVersion.minorRevision!!.get()
    val model: Int = deviceNumber.productModel!!.get()
    val productPlatform: Short = firmwareVersion.productPlatform!!.get()
    val productType: Short = deviceNumber.productType!!.get()
    val revision: Short = firmwareVersion.revision!!.get()

    val rawVersion = DeviceFirmwareVersion_1_0(
            buildInfo,
            buildType,
            companyIdentifier,
            platform,
            major,
            minor,
            model,
            productPlatform,
            productType,
            revision
    )

    return rawVersion
}

val CoreFirmwareBuildVal.buildInfo: String
    get() {
        val uuid: UUID = get()
        return getBuildInfo(uuid)
    }

/**
 * Folds the two halves of [firmwareBuild] into 8 bytes; returns them as text if they are all
 * ASCII, otherwise the last 8 characters of the UUID string.
 */
fun getBuildInfo(firmwareBuild: UUID): String {
    val bytes = ByteArray(8)
    var isBytes = true

    for (i in 0 until 8) {
        val shift = 8 * (7 - i)

        // For i = 0 the shift is 56, so the top byte of each half is added, as in 0x41 + 0x00 =
        // 0x41; toByte keeps only the low 8 bits, so 0x80 + 0x80 wraps to 0x00.
        bytes[i] = (((firmwareBuild.mostSignificantBits shr shift) and 0xFF) + ((firmwareBuild.leastSignificantBits shr shift) and 0xFF)).toByte()
    }

    for (i in 0 until 8) {
        // Byte is signed, so any sum of 0x80 or more reads as negative and fails this range.
        if (bytes[i] !in 0..127) {
            isBytes = false
            break
        }
    }

    return if (isBytes) {
        String(bytes)
    } else {
        // The UUID string is 36 characters, so this keeps the last 8 hex digits of its final
        // group.
        firmwareBuild.toString().substring(firmwareBuild.toString().length - 8)
    }
}

/**
 * The when covers every enum constant, so it needs no else branch.
 */
fun FirmwareVersionBuildTypeVal.toAtlasBuildType(): String =
        when (get()) {
            FirmwareVersionBuildTypeVal.Enum.DEVELOPMENT -> "!"
            FirmwareVersionBuildTypeVal.Enum.STANDARD_CLINICAL_RELEASE -> "F"
            FirmwareVersionBuildTypeVal.Enum.EMC_BUILD -> "E"
            FirmwareVersionBuildTypeVal.Enum.TEST_BUILD -> "T"
            FirmwareVersionBuildTypeVal.Enum.EXPERIMENTAL_CLINICAL_RELEASE -> "X"
            FirmwareVersionBuildTypeVal.Enum.HAND_PROSTHESIS -> "H"
            FirmwareVersionBuildTypeVal.Enum.FAST_CLINICAL_RELEASE -> "Z"
        }
