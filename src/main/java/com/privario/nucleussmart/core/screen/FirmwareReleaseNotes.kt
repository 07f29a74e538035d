/*
 * Reads the stored firmware update version info for the connected device's loci and passes it to
 * an attached view as release notes. Once started, the presenter waits for the service and picks a
 * one-locus or two-locus lookup from the connectors' current laterality. It then delivers the
 * result on the handler's thread. The subscription is held in a disposable set, and stop clears it
 * before the base presenter stops.
 */
package com.privario.nucleussmart.core.screen

import com.privario.common.util.SLog
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.LateralValue
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.MaybeSourceZipSingle
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.wfu.data.FirmwareUpdateStateDao
import com.privario.wfu.util.FirmwareUpdateVersionInfo
import io.reactivex.Maybe
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

object FirmwareReleaseNotes {

    sealed class Error : Screen.Error()

    interface View : Screen.View<Error> {

        fun showReleaseNotes(result: LateralValue<FirmwareUpdateVersionInfo?>)
    }

    class Presenter @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val firmwareUpdateStateDao: FirmwareUpdateStateDao
    ) : BasicSpapiConnectedPresenter<View>() {

        private val disposables = CompositeDisposable()

        /**
         * A unilateral device uses only the first usable connector's locus, and completes empty
         * when there is none. A bilateral device looks up every value that Locus.map yields and
         * splits the zipped result into left and right.
         */
        private fun BaseSpapiService.getFirmwareUpdates(
            laterality: Laterality
        ): Maybe<LateralValue<FirmwareUpdateVersionInfo?>> = when (laterality) {
            is Laterality.Unilateral -> usableConnectors.firstOrNull()?.locus
                ?.let { locus ->
                    firmwareUpdateStateDao.getFirmwareUpdateVersionInfo(locus)
                        .map { update -> LateralValue.uni(update) }
                }
                ?: Maybe.empty()

            is Laterality.Bilateral -> MaybeSourceZipSingle(Locus.map { firmwareUpdateStateDao.getFirmwareUpdateVersionInfo(it) })
                .map { (left, right) -> LateralValue.bi(left, right) }
                .toMaybe()
        }

        override fun start() {
            super.start()

            // If the laterality has no value yet, this completes empty and the view is never
            // updated.
            disposables += service
                .flatMapMaybe { spapiService ->
                    spapiService.connectors.laterality.value
                        ?.let { spapiService.getFirmwareUpdates(it) }
                        ?: Maybe.empty()
                }
                .onErrorComplete { t ->
                    SLog.e("Failed to read firmware update information from DAO", t)
                    // Returning true logs and then swallows the error, so the stream completes
                    // without calling subscribe.
                    true
                }
                .subscribe { result ->
                    // The view is only touched from the handler's thread
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.showReleaseNotes(result) }
                    } else {
                        handler.post { ifViewAttached { it.showReleaseNotes(result) } }
                    }
                }
        }

        override fun stop() {
            // Clearing rather than disposing keeps the set reusable, so a later start can add a
            // new subscription.
            disposables.clear()

            super.stop()
        }

    }

}
