/*
 * Drives a settings screen that shows a clinic's data-sharing consent and lets the user turn it on
 * or off. The caller sets the presenter's clinic name, consent state and clinic id, then attaches
 * the view, which receives the name and state. Disabling first asks the view for confirmation. A
 * confirmed disable or an enable saves the new status through the DAO on an IO thread and reports
 * back on the main thread.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.cdm.CDMConsentStatus
import com.privario.cdm.CDMOrganisation
import com.privario.cdm.CDMRootIdentifier
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.PrivacySettingsDao
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.DataSharingConsentState
import com.privario.sabretooth.screen.Screen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object SettingsClinicDataSharing {

    interface View : Screen.View<Error> {

        fun onSetConsentState(consentState: DataSharingConsentState)

        fun onSetClinicName(clinicName: String)

        fun onShowLearnMore(url: String)

        fun onConfirmDisableDataSharing()

        fun onConsentSaved()
    }

    class Presenter @Inject constructor(
        private val appConfiguration: ApplicationConfiguration,
        private val privacySettingsDao: PrivacySettingsDao
    ) : Screen.Presenter<View>() {

        /**
         * These lateinit fields must be assigned before attachView, which reads clinicName and
         * consentState at once and throws if either is unset.
         */
        lateinit var consentState: DataSharingConsentState

        lateinit var clinicName: String

        /**
         * Read only when saving a consent change, so it must be set before any enable or confirmed
         * disable.
         */
        lateinit var clinicId: CDMRootIdentifier<out CDMOrganisation>

        private val disposables = CompositeDisposable()

        override fun attachView(view: View) {
            super.attachView(view)

            view.onSetClinicName(clinicName)
            view.onSetConsentState(consentState)
        }

        override fun detachView() {
            // Disposing before detaching means a save still pending at detach delivers no
            // onConsentSaved to the view.
            disposables.clear()
            super.detachView()
        }

        /**
         * Only opens the confirmation. Consent is declined later, in
         * processDisableDataSharingConfirmed.
         */
        fun processDisableDataSharing() = applyView {
            onConfirmDisableDataSharing()
        }

        fun processDisableDataSharingConfirmed() = changeConsentStatus(CDMConsentStatus.DECLINED)

        fun processEnableDataSharing() = changeConsentStatus(CDMConsentStatus.GRANTED)

        fun processLearnMoreClick() = applyView {
            onShowLearnMore(appConfiguration.urls.dataSyncLearnMore)
        }

        private fun changeConsentStatus(newStatus: CDMConsentStatus) {
            disposables += privacySettingsDao
                .changeConsentStatus(clinicId, newStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A failed save is only logged, and the view is not told.
                    applyView { onConsentSaved() }
                }, { e ->
                    SLog.e("Error saving data sharing consent", e)
                })
        }
    }

    sealed class Error : Screen.Error()
}
