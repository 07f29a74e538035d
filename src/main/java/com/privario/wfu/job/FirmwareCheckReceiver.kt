package com.privario.wfu.job

import com.privario.sabretooth.model.Locus
import com.privario.wfu.util.FirmwareUpdateVersionInfo

/**
 * Interface for notifying the implementer when a new firmware is checked.
 */
interface FirmwareCheckReceiver {

    /**
     * Notify a new firmware is checked.
     *
     * @param locus the [Locus] of the updated firmware.
     * @param updateInfo the checked new firmware information.
     */
    fun notifyFirmwareUpdateChecked(locus: Locus, updateInfo: FirmwareUpdateVersionInfo?)
}
