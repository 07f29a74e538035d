/*
 * A firmware update manager that never moves an update forward. Its state subjects keep their
 * initial values, the check does nothing, and progress reads as zero. Every callback or user
 * action that would advance an update throws ShouldNeverBeCalledException. Callers can subscribe
 * to it like any manager, but must not drive it through the check, consent or download steps.
 */
package com.privario.wfu

import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.ShouldNeverBeCalledException
import com.privario.wfu.util.FirmwareUpdateInfo
import com.privario.wfu.util.FirmwareUpdateVersionInfo

import io.reactivex.subjects.BehaviorSubject

import java.io.File

class DemoFirmwareUpdateManager : FirmwareUpdateManager {

    /**
     * Both subjects start at UpdateNotAvailable, and nothing in this class emits to them
     * afterwards.
     */
    override val bundleState: BiPair<BehaviorSubject<WfuBundleFsm.State>> = BiPair(
            BehaviorSubject.createDefault(WfuBundleFsm.State.UpdateNotAvailable),
            BehaviorSubject.createDefault(WfuBundleFsm.State.UpdateNotAvailable)
    )

    override val transferState: BiPair<BehaviorSubject<WfuTransferManager.State>> = BiPair(
            BehaviorSubject.createDefault(WfuTransferManager.State.Idle),
            BehaviorSubject.createDefault(WfuTransferManager.State.Idle)
    )

    override fun start() {
        super.start()
    }

    override fun stop() {
        super.stop()
    }

    /**
     * Does nothing, so no check result is ever reported and the bundle state stays
     * UpdateNotAvailable.
     */
    override fun checkFirmwareUpdate() {
    }

    override fun notifyFirmwareUpdateChecked(
            locus: Locus,
            updateInfo: FirmwareUpdateVersionInfo?
    ) {
        throw ShouldNeverBeCalledException("An operation should never be called: Firmware check should never be done for virtual SP.")
    }

    override fun remindLater(locus: Locus) {
        throw ShouldNeverBeCalledException("An operation should never be called: Reminder should not dismissed in Demo mode.")
    }

    override fun giveConsent(locus: Locus): FirmwareUpdateInfo {
        throw ShouldNeverBeCalledException("An operation should never be called: Consent should not be given for the demo firmware update manager.")
    }

    override fun notifyFirmwareDownloaded(
            locus: Locus,
            file: File,
            firmwareVersion: DeviceFirmwareVersion_1_0
    ) {
        throw ShouldNeverBeCalledException("An operation should never be called: Firmware download should never be done for virtual SP.")
    }

    /**
     * Fixed at zero because no transfer ever runs here.
     */
    override fun getProgress(locus: Locus): Float {
        return 0f
    }

    /**
     * Null means no estimate is available, which fits a manager with no transfer.
     */
    override fun getEstimatedTimeLeft(locus: Locus): Long? = null
}
