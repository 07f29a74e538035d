/*
 * Defines the contract and presenter for a hearing tracker home screen. The presenter passes
 * tracker selections and the learn-more URL straight to the view. On start it also does two
 * things. It streams laterality values from the service's connectors to the view. It works out an
 * account access level from the first usable connector's recipient and the stored user account.
 * Both subscriptions share one CompositeDisposable that stop clears. In demo mode the account
 * lookup is skipped and full recipient or carer access is reported at once.
 */
package com.privario.nucleussmart.hearingtracker.screen

import com.privario.cds.Cds
import com.privario.cds.account.AtlasAccountDao
import com.privario.nucleussmart.core.model.TrackerType
import com.privario.nucleussmart.core.util.AppMode
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.toLegacy
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.spapi.`val`.RecipientVersion1ClazzVal
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object HearingTrackerHome {

    interface View : Screen.View<Error> {

        fun onSetAccessDeniedButton(laterality: Laterality)

        fun onShowTracker(type: TrackerType)

        fun onLearnMore(url: String)

        fun onAccountAccess(access: AccountAccess)

    }

    enum class AccountAccess {
        RECIPIENT_OR_CARER_ACCOUNT, TEMPORARY_ACCOUNT, PROFESSIONAL_ACCOUNT
    }

    class Presenter @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val cds: Cds,
        private val atlasAccountDao: AtlasAccountDao,
        val appConfiguration: ApplicationConfiguration,
        private val appMode: AppMode
    ) : BasicSpapiConnectedPresenter<View>() {

        /**
         * Holds the subscriptions made in start. Because stop calls clear rather than dispose, the
         * container stays usable, so a later start can add new subscriptions to it.
         */
        private val disposables = CompositeDisposable()

        fun handleSelection(type: TrackerType) {
            applyView {
                onShowTracker(type)
            }
        }

        fun learnMore() {
            applyView {
                onLearnMore(appConfiguration.urls.hearingTrackerLearnMore)
            }
        }

        override fun start() {
            super.start()

            // Each laterality value is delivered on the Android main thread before it reaches the
            // view.
            disposables += service
                .flatMapObservable {
                    it.connectors.laterality
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { laterality ->
                    applyView {
                        onSetAccessDeniedButton(laterality)
                    }
                }

            // Takes the recipient of the first connector whose isUsable is true. If there is no
            // such connector, or any step of the chain is null, the Maybe completes empty.
            val recipientMaybe: Maybe<RecipientVersion1ClazzVal> =
                service.flatMapMaybe {
                    it.connectors
                        .firstOrNull { connector -> connector.isUsable }
                        ?.deviceConfiguration
                        ?.value
                        ?.recipient
                        ?.let { recipient -> Maybe.just(recipient) }
                        ?: Maybe.empty()
                }

            // onErrorComplete turns a failure in either source into an empty result. The zip then
            // completes empty, and toSingle supplies TEMPORARY_ACCOUNT.
            if (!appMode.isDemoMode) {
                val accountMaybe: Maybe<com.privario.cds.account.UserAccountInformation> =
                    this.atlasAccountDao
                        .getUserAccountInformation()
                        .subscribeOn(Schedulers.io())
                // Falls back to a temporary account when either the recipient or the account is unavailable
                disposables += Maybe.zip(
                    recipientMaybe.onErrorComplete(),
                    accountMaybe.onErrorComplete(),
                    { recipient, account ->
                        when {
                            // A Permanent relationship is checked first. A clinician who has a
                            // Permanent relationship with the recipient therefore gets
                            // RECIPIENT_OR_CARER_ACCOUNT, not PROFESSIONAL_ACCOUNT.
                            account.getRelationship(
                                recipient.toLegacy()
                            ) is com.privario.cds.account.UserAccountInformation.Relationship.Permanent ->
                                AccountAccess.RECIPIENT_OR_CARER_ACCOUNT
                            // Reached only when the relationship is not Permanent.
                            account.isClinician ->
                                AccountAccess.PROFESSIONAL_ACCOUNT
                            else -> AccountAccess.TEMPORARY_ACCOUNT
                        }
                    }
                ).toSingle(AccountAccess.TEMPORARY_ACCOUNT)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { access ->
                        applyView {
                            onAccountAccess(access)
                        }
                    }
                    .subscribe()
            } else {
                // Demo mode grants recipient or carer access straight away, without querying the
                // account store.
                applyView {
                    onAccountAccess(AccountAccess.RECIPIENT_OR_CARER_ACCOUNT)
                }
            }
        }

        override fun stop() {
            // Drops both subscriptions, so no laterality or access callbacks reach the view after
            // stop.
            disposables.clear()
            super.stop()
        }

    }

    /**
     * Has no subtypes here. It serves as the error type parameter of View.
     */
    sealed class Error : Screen.Error()

}
