package com.privario.wfu.job

import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.sabretooth.model.Locus
import java.io.File

/**
 * Interface for notifying the implementer when a new firmware is downloaded.
 */
interface FirmwareDownloadReceiver {

    /**
     * Notify a new firmware is downloaded.
     *
     * @param locus the [Locus] of the downloaded firmware.
     * @param file the downloaded firmware package file.
     * @param firmwareVersion the downloaded firmware version schema.
     */
    fun notifyFirmwareDownloaded(
        locus: Locus,
        file: File,
        firmwareVersion: DeviceFirmwareVersion_1_0
    )
}
