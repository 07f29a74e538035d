package com.privario.nucleussmart.datasyncconsent.screen

import com.privario.cds.Cds
import com.privario.cds.account.AtlasAccountDao
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.util.setAndConfirmDataSyncConsent
import com.privario.nucleussmart.onboarding.util.OnboardingUtils
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.toNullable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Data Sync Consent jetpack compose screen
 */
@Suppress("StringLiteralDuplication")
object DataSyncConsent {

    /**
     * Callbacks the presenter drives; each one maps to a screen state or navigation step.
     */
    interface View : Screen.View<Error> {
        /**
         * Triggered when the screen should check whether data sync should automatically be enabled initially
         */
        fun onCheckEnableDataSyncRequired()

        /**
         * Triggered when the screen should complete
         */
        fun onCompleted()

        /**
         * Triggered when the screen detects that data sync is already enabled
         */
        fun onDataSyncAlreadyEnabled()

        /**
         * Triggered when the screen detects that data sync is not enabled
         */
        fun onDataSyncNotEnabled()

        /**
         * Triggered when the screen should show the external learn more [url]
         */
        fun onShowLearnMore(url: String)

        /**
         * Triggered when the screen should show connected processor [model] details
         */
        fun onShowProcessorModel(model: ProcessorModel)
    }

    /**
     * Presenter for the consent screen; every path that saves a choice ends in complete.
     */
    @Suppress("MemberOrderer")
    class Presenter @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        internal val appConfiguration: ApplicationConfiguration,
        private val cds: Cds,
        internal val settingsDao: SettingsDao,
        private val atlasAccountDao: AtlasAccountDao
    ) : Screen.Presenter<View>(), BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        private val disposables = CompositeDisposable()

        override fun start() {
            // The processor model is resolved off the main thread; if it errors there is no error
            // handler, so no model is shown.
            disposables += OnboardingUtils
                .getProcessorModelToDisplay(service)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { model ->
                    applyView {
                        it.onShowProcessorModel(model)
                    }
                }

            // Check if data sync should be auto enabled
            applyView {
                it.onCheckEnableDataSyncRequired()
            }
        }

        override fun stop() {
            // clear rather than dispose, so the same container can take new subscriptions if start
            // runs again; pending saves are dropped on stop, and complete is then never called.
            disposables.clear()
        }

        /**
         * Notify presenter that the continue button was clicked
         */
        fun processContinue() {
            SLog.d("Consent: continue")
            disposables += settingsDao
                .setDataSyncConfirmed(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    complete()
                }, {
                    SLog.e("Consent: Error saving data sync setting", it)
                    complete()
                })
        }

        /**
         * Notify presenter that the enable data sync button was clicked
         */
        fun processEnableDataSync() {
            SLog.d("Consent: enable data sync")
            processDataSyncSelection(true)
        }

        /**
         * Notify presenter that a check will be performed to enable data sync
         */
        fun processEnableDataSyncRequired(dataSyncEnabled: Boolean) {
            // Only the enabled case is reported; when dataSyncEnabled is false the view gets no
            // callback and keeps its current choice.
            if (dataSyncEnabled) {
                applyView {
                    it.onDataSyncAlreadyEnabled()
                }
            }
        }

        /**
         * Notify presenter that the learn more button was clicked
         */
        fun processLearnMore() {
            applyView {
                it.onShowLearnMore(appConfiguration.urls.dataSyncLearnMore)
            }
        }

        /**
         * Notify presenter that the not enable data sync button was clicked
         */
        fun processNotEnableDataSync() {
            // This only updates the view; nothing is saved until processProceedWithoutDataSync
            // runs.
            applyView {
                it.onDataSyncNotEnabled()
            }
        }

        /**
         * Notify presenter that the proceed but without data sync button was clicked
         */
        fun processProceedWithoutDataSync() {
            SLog.d("Consent: proceed without data sync")
            processDataSyncSelection(false)
        }

        private fun complete() {
            SLog.d("Consent: complete")
            applyView {
                it.onCompleted()
            }
        }

        /**
         * Both branches mark consent as confirmed; only enableNow also turns data sync on. If the
         * Cds instance is absent, the Maybe completes empty and nothing is enabled, but the screen
         * still completes.
         */
        private fun processDataSyncSelection(enableNow: Boolean) {
            val completable = if (enableNow) {
                atlasAccountDao
                    .getUserAccountInformation().toOptionalSingle().flatMapCompletable { user ->
                        cds
                            .maybeInstance()
                            .flatMapCompletable {
                                // The user account may be absent; it is passed as null instead of
                                // failing the chain.
                                it.setAndConfirmDataSyncConsent(
                                    true,
                                    user.toNullable(),
                                    settingsDao
                                )
                            }
                    }
            } else {
                settingsDao.setDataSyncConfirmed(true)
            }

            // Work runs on the io scheduler and results return on the main thread so the view
            // callbacks touch UI safely.
            disposables += completable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    complete()
                }, {
                    // A failed save is logged but never blocks the flow; the screen completes
                    // either way.
                    SLog.e("Consent: Error saving data sync setting", it)
                    complete()
                })
        }
    }

    /**
     * All [Error]s that can happen in this [View]
     */
    sealed class Error : Screen.Error()
}
