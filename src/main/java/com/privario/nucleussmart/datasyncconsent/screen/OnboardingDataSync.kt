/*
 * Decides during onboarding whether to prompt for data sync consent or report that sync is already
 * enabled. Presenter.start looks up the optional CDS instance and reads the account and consent on
 * the io scheduler. It then delivers one of three view callbacks through the presenter's handler.
 * skipDataSyncAlreadyEnabled stores the confirmation in settings, then ends the consent step. Both
 * chains share one CompositeDisposable that stop clears, so start and stop should be paired.
 */
package com.privario.nucleussmart.datasyncconsent.screen

import com.privario.cds.Cds
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.account.UserAccountInformation
import com.privario.cds.settings.DataSyncConsentResult
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.util.checkDataSyncConsent
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Contains MVP Contracts for the Onboarding Data Sync Screen
 */
object OnboardingDataSync {
    sealed class Error : Screen.Error()

    interface View : Screen.View<Error> {
        fun onConsentCompleted()
        fun onDataSyncAlreadyEnabled()
        fun onPromptForDataSyncConsent()
    }

    class Presenter @Inject constructor(
        private val cds: Cds,
        private val atlasAccountDao: AtlasAccountDao,
        private val settingsDao: SettingsDao
    ) : Screen.Presenter<View>() {

        /**
         * clear in stop disposes both chains but leaves the container usable for a later start.
         */
        private val disposables = CompositeDisposable()

        override fun start() {
            // An empty maybe ends in the completion handler. Otherwise the consent check's single
            // result is unpacked as an account and consent pair.
            disposables += cds
                .maybeInstance()
                .flatMapSingleElement { cds ->
                    cds.checkDataSyncConsent(atlasAccountDao)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (userAccountInfo: UserAccountInformation?, dataSyncConsentResult) ->

                    if (userAccountInfo != null && userAccountInfo.isCarer &&
                        dataSyncConsentResult is DataSyncConsentResult.Consent && dataSyncConsentResult.given
                    ) {
                        // Only a carer account whose result is Consent with given true counts as
                        // already enabled. A carer with given false, a null account or a non-carer
                        // is prompted instead. The thread check calls the view directly when
                        // already on the handler's looper thread, and otherwise posts the call to
                        // it.
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { view -> view.onDataSyncAlreadyEnabled() }
                        } else {
                            handler.post { ifViewAttached { view -> view.onDataSyncAlreadyEnabled() } }
                        }
                    } else {
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { view -> view.onPromptForDataSyncConsent() }
                        } else {
                            handler.post { ifViewAttached { view -> view.onPromptForDataSyncConsent() } }
                        }
                    }

                }, {
                    // Read failures are not retried here. The view is told consent is completed so
                    // onboarding moves on, leaving a later retry to the resolver named in the log.
                    SLog.e(
                        "Consent: Error reading account information and consent document. " +
                            "Will try again later via OnboardingScreenResolver.",
                        it
                    )
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { view -> view.onConsentCompleted() }
                    } else {
                        handler.post { ifViewAttached { view -> view.onConsentCompleted() } }
                    }
                }, {
                    // No CDS instance is treated like a read failure: onboarding continues without
                    // any prompt.
                    SLog.e("Consent: No CDS instance. " + "Will try again later via OnboardingScreenResolver.")
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { view -> view.onConsentCompleted() }
                    } else {
                        handler.post { ifViewAttached { view -> view.onConsentCompleted() } }
                    }
                })
        }

        fun skipDataSyncAlreadyEnabled() {
            // Sets the confirmed flag, then ends the consent step.
            disposables +=
                settingsDao.setDataSyncConfirmed(true)
                    .onErrorComplete {
                        // Every write error is logged and turned into completion, so the view is
                        // still told consent is completed.
                        SLog.e("Consent: Error saving data sync confirmation to settings", it)
                        return@onErrorComplete true
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOnMain()
                    .doOnComplete {
                        // Placed after observeOnMain, so this runs on the main thread. The
                        // handler-free subscribe only starts the chain.
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { view -> view.onConsentCompleted() }
                        } else {
                            handler.post { ifViewAttached { view -> view.onConsentCompleted() } }
                        }
                    }
                    .subscribe()
        }

        override fun stop() {
            // Cancels a lookup or write still in flight. A callback already posted to handler is
            // not removed by this.
            disposables.clear()
        }
    }
}
