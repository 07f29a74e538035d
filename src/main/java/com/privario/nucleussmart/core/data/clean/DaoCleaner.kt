/*
 * Resets stored state in layers: clearAtlasAccountInfo wipes account data, and forgetProcessors
 * resets processor-related flags, firmware update state, SPAPI preferences, device connectors and
 * downloaded firmware bundles. logout combines both with full clearing of settings and
 * notification state. Each method gathers Completables into a list and joins them with
 * mergeTransaction into one Completable for the caller. Being BaseSpapiConnected with a
 * serviceConnector gives resetConnectors the service it needs.
 */
package com.privario.nucleussmart.core.data.clean

import androidx.annotation.CallSuper

import com.privario.atlas.Atlas
import com.privario.cds.Cds
import com.privario.cds.account.AtlasAccountDao
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.manager.DomainUploadManager
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.data.PairingDao
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.mergeTransaction
import com.privario.sabretooth.util.io.FilesystemAccessDelegate
import com.privario.spapi.data.SpapiPreferencesDao
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.data.FirmwareUpdateStateDao
import com.privario.wfu.data.WfuNotificationStateDao

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class DaoCleaner(
    private val atlas: Atlas,
    private val filesystemAccessDelegate: FilesystemAccessDelegate,
    private val settingsDao: SettingsDao,
    private val pairingDao: PairingDao,
    private val atlasAccountDao: AtlasAccountDao,
    private val firmwareUpdateStateDao: FirmwareUpdateStateDao,
    private val notificationStateDao: WfuNotificationStateDao,
    private val spapiPreferencesDao: SpapiPreferencesDao,
    private val domainUploadManager: DomainUploadManager,
    override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
    private val cds : Cds
) : BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

    @CallSuper
    override fun connectSpapi() {
        super.connectSpapi()
    }

    @CallSuper
    override fun disconnectSpapi() {
        super.disconnectSpapi()
    }

    /**
     * Only these four settings flags are set back to false; other settings, such as notification
     * preferences, keep their values here.
     */
    fun forgetProcessors(): Completable {
        return listOf(
                settingsDao.setDataSyncConfirmed(false),
                settingsDao.setOnboardingSystemSoundsPrompted(false),
                settingsDao.setOnboardingAudioStreamingPrompted(false),
                settingsDao.setAccountUpliftShown(false),
                firmwareUpdateStateDao.clearAll(),
                spapiPreferencesDao.clearAll(),
                resetConnectors(),
                removeBundles()
            ).mergeTransaction()
    }

    /**
     * Setting the Cds context to null and dropping pending domain uploads go together with wiping
     * the Atlas and account records.
     */
    fun clearAtlasAccountInfo() : Completable{
        return listOf(
                atlas.clearAll(),
                atlasAccountDao.clear(),
                cds.setContext(null),
                domainUploadManager.removePendingUploads()).mergeTransaction()
    }

    /**
     * This uses the no-argument settingsDao.clearAll(), not the locus overload, which throws.
     */
    fun logout(): Completable {
        return listOf(
                clearAtlasAccountInfo(),
                settingsDao.clearAll(),
                notificationStateDao.clearAll(),
                forgetProcessors()
            ).mergeTransaction()
    }

    private fun removeBundles(): Completable {
        // fromAction defers the deletion until subscription, and if deleteFirmware throws for one
        // locus, the loop stops and the Completable errors.
        return Completable.fromAction {
            Locus.values.forEach {
                WfuBundleFsm.deleteFirmware(filesystemAccessDelegate, it)
            }
        }
    }

    /**
     * The service is only touched when pairing records exist, so with nothing paired the reset
     * completes without connecting.
     */
    private fun resetConnectors(): Completable = pairingDao.hasRecords.flatMapCompletable { hasRecords ->
        if (hasRecords) {
            // Inside defer, spapiConnected(service) runs at subscription using the inherited
            // service property, and the lambda parameter of the same name below shadows it;
            // observeOn moves the reset onto the IO scheduler.
            Completable.defer {
                spapiConnected(service)
                    .observeOn(Schedulers.io())
                    .flatMapCompletable { service ->
                        service.connectors.reset()
                    }
            }
        } else {
            // With no pairing records there are no connectors to reset.
            Completable.complete()
        }
    }
}
