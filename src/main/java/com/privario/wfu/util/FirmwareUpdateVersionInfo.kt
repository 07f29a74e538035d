/*
 * Holds an offered firmware version with optional release notes; tryCreate yields null when no
 * version is given.
 */
package com.privario.wfu.util

import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.atlas.model.FirmwareReleaseNotes_1_0

data class FirmwareUpdateVersionInfo(
    val version: DeviceFirmwareVersion_1_0,
    val releaseNotes: FirmwareReleaseNotes_1_0?
) {
    val hasReleaseNotes = releaseNotes != null

    fun isForSameVersionAs(otherUpdate: FirmwareUpdateVersionInfo): Boolean {
       // Release notes are ignored here, so the same version with different notes counts as the
       // same update.
       return this.version == otherUpdate.version
    }

    companion object {
        fun tryCreate(version: DeviceFirmwareVersion_1_0?, releaseNotes: FirmwareReleaseNotes_1_0?): FirmwareUpdateVersionInfo? {
            return version?.let { FirmwareUpdateVersionInfo(version, releaseNotes) }
        }
    }

}
