/*
 * Builds the firmware version value that the simulated core uses by default. Callers can override
 * the four revision parts, while the hardware platform and build type stay fixed.
 */
@file:JvmName("SimulatedCoreModelKt")

package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.FirmwareVersionBuildTypeVal
import com.privario.spapi.`val`.FirmwareVersionHardwarePlatformVal
import com.privario.spapi.`val`.FirmwareVersionMajorRevisionVal
import com.privario.spapi.`val`.FirmwareVersionMinorRevisionVal
import com.privario.spapi.`val`.FirmwareVersionProductPlatformVal
import com.privario.spapi.`val`.FirmwareVersionRevisionVal
import com.privario.spapi.`val`.FirmwareVersionVal

internal fun createFirmwareVersionVal(
    platform: Long = 0x4L,
    revision: Long = 0x1L,
    majorRevision: Long = 0x3L,
    minorRevision: Long = 0x5L
) = FirmwareVersionVal().apply {
    this.productPlatform = FirmwareVersionProductPlatformVal(platform)
    this.revision = FirmwareVersionRevisionVal(revision)
    this.majorRevision = FirmwareVersionMajorRevisionVal(majorRevision)
    this.minorRevision = FirmwareVersionMinorRevisionVal(minorRevision)
    // These two parts take no parameter, so every value built here carries the same ones. With all
    // defaults, the parts come out as platform 4, revision 1, major 3 and minor 5.
    this.hardwarePlatform = FirmwareVersionHardwarePlatformVal(0x45L)
    this.buildType = FirmwareVersionBuildTypeVal(FirmwareVersionBuildTypeVal.Enum.STANDARD_CLINICAL_RELEASE)
}
