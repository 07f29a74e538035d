/*
 * Implements the firmware update manager interface by forwarding each overridden method, with the
 * same arguments and result, to a DemoFirmwareUpdateManager. All update state (bundle and transfer
 * state subjects, progress, time estimates, consent) lives in that delegate. Lifecycle calls start
 * and stop, and the download and check notifications, reach it in the order callers make them.
 */
package com.privario.clientremote.manager.wfu

import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.Fraction
import com.privario.spapi.`val`.FirmwareVersionVal
import com.privario.wfu.DemoFirmwareUpdateManager
import com.privario.wfu.FirmwareUpdateManager
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuTransferManager
import io.reactivex.subjects.BehaviorSubject
import java.io.File

class ProxyFirmwareUpdateManager : FirmwareUpdateManager {
    /**
     * Created eagerly with each proxy, so every proxy instance drives its own separate demo
     * manager rather than a shared one.
     */
    private val delegate = DemoFirmwareUpdateManager()

    override fun checkFirmwareUpdate() {
        delegate.checkFirmwareUpdate()
    }

    override fun getBundleState(): BiPair<BehaviorSubject<WfuBundleFsm.State>> {
        return delegate.getBundleState()
    }

    override fun getEstimatedTimeLeft(locus: Locus): Long? {
        return delegate.getEstimatedTimeLeft(locus)
    }

    @Fraction
    override fun getProgress(locus: Locus): Float {
        return delegate.getProgress(locus)
    }

    override fun getTransferState(): BiPair<BehaviorSubject<WfuTransferManager.State>> {
        return delegate.getTransferState()
    }

    /**
     * Passes the delegate's version pair through as is, including a null result.
     */
    override fun giveConsent(locus: Locus): Pair<FirmwareVersionVal, DeviceFirmwareVersion_1_0>? {
        return delegate.giveConsent(locus)
    }

    override fun notifyFirmwareDownloaded(
        locus: Locus,
        file: File,
        firmwareVersion: DeviceFirmwareVersion_1_0
    ) {
        delegate.notifyFirmwareDownloaded(locus, file, firmwareVersion)
    }

    override fun notifyFirmwareUpdateChecked(locus: Locus, version: DeviceFirmwareVersion_1_0?) {
        delegate.notifyFirmwareUpdateChecked(locus, version)
    }

    override fun onSecurityMaskChanged(locus: Locus) {
        delegate.onSecurityMaskChanged(locus)
    }

    override fun remindLater(locus: Locus) {
        delegate.remindLater(locus)
    }

    override fun start() {
        delegate.start()
    }

    override fun stop() {
        delegate.stop()
    }
}
