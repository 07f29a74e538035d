package com.privario.nucleussmart.core.util

import androidx.annotation.VisibleForTesting

import com.privario.cdm.CDMClinicalDataSyncSetting
import com.privario.cdm.CDMDocumentState
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cdm.value
import com.privario.cds.Cds
import com.privario.cds.CdsInstance
import com.privario.cds.getRootPersonId
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.account.UserAccountInformation
import com.privario.cds.settings.DataSyncConsentResult
import com.privario.cds.settings.DataSyncConsentResult.Consent
import com.privario.cds.settings.DataSyncConsentResult.NoRootPersonId
import com.privario.cds.settings.DataSyncConsentResult.NoSettingExists
import com.privario.cds.settings.getDataSyncConsent
import com.privario.cds.settings.setDataSyncConsent
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import com.privario.sabretooth.util.toOption

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun checkDataSyncAccountConsentRequired(
    dataSyncAlreadyConfirmed: Boolean,
    lookupConsent: Single<Pair<UserAccountInformation?, DataSyncConsentResult>>
): Single<Boolean> {
    // Once the user has confirmed, the lookup is never subscribed, so no CDS or account calls are
    // made.
    return if (!dataSyncAlreadyConfirmed) {
        lookupConsent
            .map { result ->
                val (userAccountInformation, consentResult) = result
                when (consentResult) {
                    is Consent -> {
                        SLog.i(
                            "Consent: using consent setting from %s. enabled = %s",
                            if (consentResult.fromCds) "CDS" else "user account information",
                            consentResult.given
                        )

                        Triple(userAccountInformation, consentResult.given.toOption(), false)
                    }

                    is NoSettingExists -> {
                        SLog.i("Consent: no consent document in CDS and user account information, but we can get the root person ID.")
                        Triple(userAccountInformation, Option.Empty, false)
                    }

                    is NoRootPersonId -> {
                        SLog.i("Consent: can't find root person ID in CDS and user account information.")
                        Triple(userAccountInformation, Option.Empty, true)
                    }
                }
            }
            .onErrorReturn { ex ->
                SLog.e(
                    "Consent: fetching consent setting failed. Continuing as if root person ID could not be found.",
                    ex
                )

                Triple(null, Option.Empty, true)
            }
            .map { result ->
                val (userAccountInformation, consent, reject) = result
                val consentValue = consent.toNullable()

                when {
                    // Branch order matters: a rejection is checked before the account data,
                    // because an error result carries no account information.
                    reject -> {
                        // the root person ID could not be found or an error occurred, so postpone
                        SLog.d("Consent: postponing because root person ID could not be found or because an error occurred. Will try again when CDS has synced (via OnboardingScreenResolver).")
                        false
                    }

                    userAccountInformation == null -> {
                        // without account information it's unknown whether the user is a carer or recipient
                        SLog.d("Consent: no account information. Will try again when uplift completed (via OnboardingScreenResolver).")
                        false
                    }

                    !userAccountInformation.isRecipient && !userAccountInformation.isCarer -> {
                        /*
                         * If neither recipient nor carer is set, then no data will be synchronised.
                         * And therefore there's no point bothering them about data synchronisation
                         */
                        SLog.d("Consent: not a recipient or carer. No data will be synchronised, so consent step not required.")
                        false
                    }

                    // Carers are always prompted, whatever the consent value, so this must come
                    // before the recipient consent check.
                    userAccountInformation.isCarer -> {
                        // If the user is a carer then the need to necessarily present the reminder
                        // that the recipient consent status is used
                        SLog.d(
                            "Consent: carer with consent currently %s. Always remind them of recipient's consent status.",
                            consentValue
                        )
                        true
                    }

                    // Both a null and a false consent prompt the recipient; only an explicit true
                    // skips the step.
                    consentValue != true -> {
                        // For recipients: prompt for consent unless it is already enabled.
                        SLog.d("Consent: prompting for consent (currently %s)", consentValue ?: "<null>")
                        true
                    }

                    else -> {
                        // the recipient's consent is already enabled, so we don't need to bother them about it again.
                        SLog.d("Consent: recipient with consent enabled. Don't bother them with this prompt again.")
                        false
                    }
                }
            }
    } else {
        Single.just(false)
    }
}

fun CdsInstance.checkDataSyncConsent(
    atlasAccountDao: AtlasAccountDao
): Single<Pair<UserAccountInformation?, DataSyncConsentResult>> {
    // Every outcome is paired with the account information, even when it is null, so the caller
    // can tell a carer from a recipient without a second lookup.
    return atlasAccountDao.getUserAccountInformation().toOptionalSingle().flatMap { optional ->
        val userAccountInformation = optional.toNullable()

        getRootPersonId()
            // try fetching root person ID from user account if it can't already be found from the CDS
            .switchIfEmpty(Maybe.fromCallable { userAccountInformation?.getCurrentRecipientRootId(context) })
            .filter { it != CDMRootIdentifier.zero }
            .flatMap { rootPersonId ->
                getDataSyncConsent(rootPersonId)
                    // fall back to user account information when CDS has no consent setting
                    .flatMapMaybe { result ->
                        when (result) {
                            is NoSettingExists -> {
                                // Consent from the account is used only when CDS has no setting;
                                // an empty result keeps NoSettingExists.
                                Maybe.fromCallable { userAccountInformation?.getCurrentDataSyncConsentFromUserInfo(context) }
                                    .map<DataSyncConsentResult> { alternativeConsent -> Consent(alternativeConsent, fromCds = false) }
                                    .switchIfEmpty(Maybe.just(result))
                            }

                            else -> {
                                Maybe.just(result)
                            }
                        }
                    }
            }
            .switchIfEmpty(Single.just(NoRootPersonId))
            // get result associated with account information
            .map { Pair(userAccountInformation, it) }
    }
}

/**
 * Checks whether the data sync consent step needs to be shown for the current user.
 *
 * Returns `false` when consent has already been confirmed or when no CDS instance is available.
 */
fun checkDataSyncConsentRequired(
    cds: Cds,
    atlasAccountDao: AtlasAccountDao,
    settingsDao: SettingsDao
): Single<Boolean> {
    // The whole chain, including the settings read and the CDS lookups, runs on the IO scheduler;
    // with no CDS instance the result is false.
    return settingsDao.dataSyncConfirmed.flatMap { confirmed ->
        cds.maybeInstance()
            .flatMapSingleElement { cdsInstance ->
                checkDataSyncAccountConsentRequired(
                    confirmed,
                    cdsInstance.checkDataSyncConsent(atlasAccountDao)
                )
            }
            .toSingle(false)
    }.subscribeOn(Schedulers.io())
}

fun CdsInstance.checkDataSyncSettingSynchronized(
    atlasAccountDao: AtlasAccountDao
): Single<Boolean> {
    // Unlike the consent check, the account fallback here is subscribed immediately and an error
    // from it is not caught.
    return getRootPersonId().switchIfEmpty(
        atlasAccountDao.getUserAccountInformation()
            .map { it.getCurrentRecipientRootId(context) }
    )
        .filter { id ->
            // skip the zero root ID
            id != CDMRootIdentifier.zero
        }
        .flatMap { root ->
            get(
                CDMOwnedIdentifier(
                    root,
                    CDMStaticIdentifiers.Singletons.SETTING_CLINICAL_DATA_SYNC
                ),
                CDMClinicalDataSyncSetting.SCHEMA
            )
        }
        .map { it.documentState?.value != CDMDocumentState.REQUESTED }
        .toSingle(true)
}

fun CdsInstance.setAndConfirmDataSyncConsent(
    enabled: Boolean,
    userAccountInformation: UserAccountInformation?,
    settingsDao: SettingsDao
): Completable {
    // The confirmed flag is written only after the consent write completes, so a failed write
    // leaves the step unconfirmed and it is asked again.
    return setDataSyncConsent(enabled) {
        Maybe.fromCallable { userAccountInformation?.getCurrentRecipientRootId(context) }
    }.andThen(settingsDao.setDataSyncConfirmed(true))
}
