/*
 * Sets the contract for firmware update managers, which also take check and download callbacks and
 * expose bundle and transfer state as BehaviorSubjects inside BiPair values.
 */
package com.privario.wfu

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.Fraction
import com.privario.wfu.job.FirmwareCheckReceiver
import com.privario.wfu.job.FirmwareDownloadReceiver
import com.privario.wfu.util.FirmwareUpdateInfo

import io.reactivex.subjects.BehaviorSubject

interface FirmwareUpdateManager : FirmwareCheckReceiver, FirmwareDownloadReceiver {

    val bundleState: BiPair<BehaviorSubject<WfuBundleFsm.State>>

    val transferState: BiPair<BehaviorSubject<WfuTransferManager.State>>

    /**
     * Empty defaults let implementations with nothing to set up or tear down skip overriding start
     * and stop.
     */
    fun start() {}

    fun stop() {}

    fun checkFirmwareUpdate()

    fun remindLater(locus: Locus)

    fun giveConsent(locus: Locus): FirmwareUpdateInfo?

    @Fraction
    fun getProgress(locus: Locus): Float

    fun getEstimatedTimeLeft(locus: Locus): Long?
}
