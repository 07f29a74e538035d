/*
 * Drives an account-uplift screen: a presenter holds the user's account information and, once
 * started, loads uplift device data so that a later uplift request can run. processAccountUplift
 * first adds the uplift to the account. It then saves the account, sets the Cds context, updates
 * the upload domain and marks the uplift as shown, in that order on an IO thread, and reports
 * completion to the view. Each view callback runs on the handler's thread, directly when already
 * there and posted otherwise. Subscriptions made after start are cleared in stop.
 */
package com.privario.nucleussmart.uplift.screen

import com.privario.atlas.Atlas
import com.privario.cds.Cds
import com.privario.cds.account.AccountUpliftDeviceData
import com.privario.cds.account.AccountUpliftInformation
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.account.UserAccountInformation
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.manager.DomainUploadManager
import com.privario.nucleussmart.core.util.CdmUtils
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.id
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object Uplift {

    interface View : Screen.View<Error> {
        fun onUpliftLoading()
        fun onUpliftSelection(userAccountInformation: UserAccountInformation)
        fun onUpliftComplete()
        fun onShowCarerForNewRecipient(laterality: Laterality)
    }

    class Presenter @Inject constructor(
            override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
            private val atlas: Atlas,
            private val atlasAccountDao: AtlasAccountDao,
            private val settingsDao: SettingsDao,
            private val domainUploadManager: DomainUploadManager,
            private val cds: Cds
    ) : BasicSpapiConnectedPresenter<View>() {

        /**
         * Set from outside the presenter; while it is null, handleInitialView shows loading and
         * start fetches nothing.
         */
        var userAccountInformation: UserAccountInformation? = null
        /**
         * Stays null unless the local check answers Required; processAccountUplift does nothing
         * but log while this is null or empty.
         */
        var deviceDataList: List<AccountUpliftDeviceData>? = null
        /**
         * Cleared rather than disposed in stop, so the presenter can subscribe again after a later
         * start.
         */
        val disposables = CompositeDisposable()

        //*********************************************************************
        //region Device data fetch

        private fun fetchDeviceDataList(userAccountInformation: UserAccountInformation) {
            // An error only logs and leaves deviceDataList unchanged, while any response other
            // than Required sets it to null.
            disposables += CdmUtils.checkAccountUpliftLocal(serviceConnector, userAccountInformation)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        deviceDataList = (response as? CdmUtils.UpliftCheckResponse.Required)?.deviceDataList
                    }, { error ->
                        SLog.w("Unable to check account uplift: ${error.message}")
                    })
        }

        //endregion Device data fetch
        //*********************************************************************

        fun handleInitialView() {
            // Picks loading or selection by whether account information has been set; the posted
            // branch reads the field again when it runs.
            if (userAccountInformation == null) {
                // No account information yet, so show progress.
                if (Thread.currentThread() == handler.looper.thread) {
                    ifViewAttached { it.onUpliftLoading() }
                } else {
                    handler.post {
                        ifViewAttached { it.onUpliftLoading() }
                    }
                }
            } else {
                if (Thread.currentThread() == handler.looper.thread) {
                    ifViewAttached { it.onUpliftSelection(userAccountInformation!!) }
                } else {
                    handler.post {
                        ifViewAttached { it.onUpliftSelection(userAccountInformation!!) }
                    }
                }
            }
        }

        fun processAccountUplift(upliftInformation: AccountUpliftInformation) {
            userAccountInformation?.run {
                // Needs at least one device entry, because recipientIds.first() below throws on an
                // empty set.
                if (deviceDataList?.firstOrNull() != null) {

                    // Duplicate IDs collapse, so two processors that both carry recipient 7 give
                    // the set {7} and no issue is logged.
                    val recipientIds = deviceDataList?.map { it.deviceConfiguration.recipient.id }?.toSet() ?: emptySet()
                    if (recipientIds.size > 1) {
                        SLog.issue("Uplift", "Conflicting recipient IDs", "Sound Processors have different recipient IDs")
                    }
                    // On conflicting IDs, toSet keeps insertion order, so the first device's
                    // recipient is used.
                    val recipientId = recipientIds.first()

                    add(upliftInformation, recipientId)
                    // Each step starts only after the previous one completes; a failure anywhere
                    // skips the rest, including marking the uplift as shown, and is only logged.
                    disposables += atlasAccountDao.setUserAccountInformation(this)
                            .andThen(cds.setContext(this.toCdsContext(recipientId, atlas.config.url)))
                            .andThen(domainUploadManager.updateDomainIfNeeded(
                                    this,
                                    upliftInformation,
                                    deviceDataList!!,
                                    recipientId))
                            .andThen(settingsDao.setAccountUpliftShown(true))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { it.onUpliftComplete() }
                                } else {
                                    handler.post {
                                        ifViewAttached { it.onUpliftComplete() }
                                    }
                                }
                            }, { error ->
                                SLog.w("Unable to complete account uplift: ${error.message}")
                            })
                    // Returning after subscribing means the warning below logs only when account
                    // information or device data is missing.
                    return
                }
            }
            SLog.w("Unable to complete account uplift because data is missing")
        }


        fun processCarerForNewRecipient(laterality: Laterality) {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onShowCarerForNewRecipient(laterality) }
            } else {
                handler.post {
                    ifViewAttached { it.onShowCarerForNewRecipient(laterality) }
                }
            }
        }

        /**
         * Device data is fetched only if account information was set before start is called.
         */
        override fun start() {
            super.start()
            userAccountInformation?.run {
                fetchDeviceDataList(this)
            }
        }

        override fun stop() {
            // Clearing before super.stop drops any pending fetch or uplift, so no result reaches
            // the view after stop.
            disposables.clear()
            super.stop()
        }

    }

    /**
     * Used as the error type of this screen's View.
     */
    sealed class Error : Screen.Error()

}
