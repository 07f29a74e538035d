/*
 * Decides whether the signed-in account needs an uplift and reports the device pairing while that
 * check runs. After start, the presenter follows the connected service and tells the view the
 * paired laterality and each side's processor model. checkUserDomain runs the uplift check. Unless
 * the result is Required, it first saves the uplift-shown flag, then on the main thread tells the
 * view to run the uplift or skip it. Every subscription goes into one shared disposable set, and
 * stop clears it.
 */
package com.privario.nucleussmart.uplift.screen

import com.privario.atlas.Atlas
import com.privario.atlas.AtlasException
import com.privario.cds.Cds
import com.privario.cds.account.AccountUpliftDeviceData
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.account.UserAccountInformation
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.manager.ErrorStateManager
import com.privario.nucleussmart.core.util.CdmUtils
import com.privario.nucleussmart.onboarding.util.OnboardingUtils
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Uplift Loading contract
 */
object UpliftLoading {

    /**
     * The private constructor keeps any code outside this class from creating a subclass.
     */
    abstract class Error private constructor(): Screen.Error()

    interface View: Screen.View<Error> {

        fun onLateralityChanged(laterality: Laterality, left: ProcessorModel?, right: ProcessorModel?)

        fun onUpliftRequired(userAccountInformation: UserAccountInformation, deviceDataList: List<AccountUpliftDeviceData>)

        fun onUpliftNotRequired()
    }

    class Presenter
        @Inject constructor(override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
                            private val atlasAccountDao: AtlasAccountDao,
                            private val settingsDao: SettingsDao,
                            private val cds: Cds,
                            private val errorStateManager: ErrorStateManager,
                            private val atlas: Atlas)
        : BasicSpapiConnectedPresenter<View>()
    {
        // Holds both the service subscription and each uplift check, so stop cancels any check
        // still in flight.
        private val disposables = CompositeDisposable()

        override fun start() {
            super.start()

            // Every emission of the service re-reports the pairing and assumes pairedLaterality
            // already holds a value.
            disposables += service
                .map { it.connectors }
                .subscribe{ connectors ->
                    ifViewAttached { view ->
                        val laterality = connectors.pairedLaterality.value!!
                        view.onLateralityChanged(laterality, OnboardingUtils.getProcessorModelIfPaired(connectors.left), OnboardingUtils.getProcessorModelIfPaired(connectors.right))
                    }
                }
        }

        override fun stop() {
            // Clearing instead of disposing keeps the set usable, so a later start or check can
            // add to it again.
            disposables.clear()
            super.stop()
        }

        fun checkUserDomain() {
            disposables += CdmUtils.checkAccountUplift(serviceConnector, atlas, atlasAccountDao, cds)
                .flatMap { response ->
                    val completable = if (response is CdmUtils.UpliftCheckResponse.Required) {
                        Completable.complete()
                    } else {
                        // For NotRequired or Failed, the shown flag is set to true on the io
                        // scheduler. This also happens before a token failure forces a login.
                        settingsDao.setAccountUpliftShown(true).subscribeOn(Schedulers.io())
                    }

                    // andThen passes the response on only after the write completes. If the write
                    // fails, the error handler runs and the view gets neither callback.
                    completable.andThen(Single.just(response))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response is CdmUtils.UpliftCheckResponse.Required) {
                        ifViewAttached { it.onUpliftRequired(response.userAccountInformation, response.deviceDataList) }
                    } else {
                        if (response is CdmUtils.UpliftCheckResponse.Failed) {
                            val cause = response.cause
                            // A token refresh failure sends the user to log in and returns early,
                            // so the view is not told to move on.
                            if (cause is AtlasException && cause.isAccessTokenRefreshIssue()) {
                                SLog.i("Authentication error, forcing user to log back in")
                                errorStateManager.onAtlasLoginRequired()
                                return@subscribe
                            }

                            SLog.i("Failed to check account uplift so it's being skipped")
                        } else SLog.i("No account uplift required so it's being skipped")

                        // Reached for any Failed result other than a token refresh failure, and
                        // for every other non-Required response.
                        ifViewAttached { it.onUpliftNotRequired() }
                    }
                }, { error ->
                    SLog.i("Failed to record account uplift state: ${error.message}")
                })
        }
    }
}
