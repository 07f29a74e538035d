package com.privario.cds.settings

import com.privario.cdm.CDMClinicalDataSyncSetting
import com.privario.cdm.CDMDocumentState
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMRecipientHearingGoals
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cdm.asCDMValue
import com.privario.cds.CdsInstance
import com.privario.cds.getRootPersonId
import com.privario.cds.settings.DataSyncConsentResult.Consent
import com.privario.cds.settings.DataSyncConsentResult.NoRootPersonId
import com.privario.cds.settings.DataSyncConsentResult.NoSettingExists

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

import java.util.NoSuchElementException

/**
 * Gets the data sync consent for the root person.
 *
 * @return A [Single] which contains a result indicating the state of consent
 */
fun CdsInstance.getDataSyncConsent(): Single<DataSyncConsentResult> =
    getRootPersonId().flatMapSingle {
        // The root id lookup only emits a value or nothing; an empty lookup surfaces as
        // NoSuchElementException from flatMapSingle, which is turned into NoRootPersonId below.
        getDataSyncConsent(it)
    }.onErrorResumeNext {
        // Only the empty-lookup case maps to NoRootPersonId; any other failure, such as a storage
        // error, is passed on unchanged.
        if (it is NoSuchElementException) {
            Single.just(NoRootPersonId)
        } else {
            Single.error(it)
        }
    }

/**
 * Gets the data sync consent for the person with the provided [rootId].
 *
 * @param rootId The root identifier of the person to get data sync consent for.
 * @return A [Single] which contains a result indicating the state of consent
 */
fun CdsInstance.getDataSyncConsent(rootId: CDMRootIdentifier<CDMPerson>): Single<DataSyncConsentResult> =
    get(
        CDMOwnedIdentifier(rootId, CDMStaticIdentifiers.Singletons.SETTING_CLINICAL_DATA_SYNC),
        CDMClinicalDataSyncSetting.Companion.SCHEMA
    )
        .map<DataSyncConsentResult> { Consent(it.enabled ?: false, true) }
        .toSingle(NoSettingExists)

/**
 * Gets the data sync consent for the root person.
 *
 * If no root person can be found from CDS then this will try to get the
 * root person from elsewhere (like app settings for example) using the provided [alternativeRootIdLookup].
 *
 * If CDS does not contain a value for data sync consent, will try getting it from app settings
 * using the provided [alternativeDataSyncConsentLookup].
 *
 * If all attempts to find consent fail, will return no consent value provided.
 *
 * @param alternativeRootIdLookup A lookup of the root person, with a possible fallback to another root person id.
 * @param alternativeDataSyncConsentLookup A lookup of the data sync consent, this would normally
 * only be used to read a type of consent that was recorded in the app settings of an older app (i.e. before CDS).
 *
 * @return A [Single] which contains a result indicating the state of consent
 */
fun CdsInstance.getDataSyncConsent(alternativeRootIdLookup: () -> Maybe<CDMRootIdentifier<CDMPerson>>,
                                   alternativeDataSyncConsentLookup: () -> Maybe<Boolean>)
    : Single<DataSyncConsentResult> =
    getRootPersonId().switchIfEmpty(alternativeRootIdLookup())
        .filter { it != CDMRootIdentifier.zero }
        .flatMap { rootId ->
            getDataSyncConsent(rootId).flatMapMaybe { result ->
                if (result is NoSettingExists) {
                    // The fallback is consulted only when CDS has no setting; a stored CDS value,
                    // even enabled = null read as false, always wins. Fallback results carry
                    // fromCds = false so callers can tell where the consent came from.
                    alternativeDataSyncConsentLookup()
                        .map<DataSyncConsentResult> { alternativeConsent -> Consent(alternativeConsent, false) }
                        .switchIfEmpty(Maybe.just(NoSettingExists))
                } else {
                    // A Consent read from CDS passes through as is; NoRootPersonId cannot reach
                    // here because the root id is already known.
                    Maybe.just(result)
                }
            }
        }.switchIfEmpty(Single.just(NoRootPersonId))

/**
 * Gets the speech goal as an hourly time interval.  CDS stores
 * timeInSpeechGoalMinutes in minutes, but converts to hours.
 */
fun CdsInstance.getHoursInSpeechGoal(): Maybe<Int> =
    getRootPersonId()
        .flatMap { rootPerson ->
            get(
                    CDMOwnedIdentifier(rootPerson, CDMStaticIdentifiers.Singletons.HEARING_GOALS),
                    CDMRecipientHearingGoals.Companion.SCHEMA
            )
        }
        .flatMap {
            // Integer division truncates to whole hours, so 150 minutes reads back as 2 and
            // anything under 60 minutes reads as 0. A missing minutes value gives an empty result
            // rather than 0.
            it.timeInSpeechGoalMinutes?.let { timeInSpeechGoalMinutes ->
                Maybe.just(timeInSpeechGoalMinutes/60)
            }?: Maybe.empty()
        }

/**
 * Creates and saves data sync consent
 *
 * @param confirmed boolean with confirmation status
 * @param ownerId CDMRootIdentifier the root id of the CDS Object owner. This can be obtained by
 * calling [getRootPersonId] on [CdsInstance]
 */
private fun CdsInstance.saveCDMClinicalDataSyncSetting(confirmed: Boolean,
                                                       ownerId: CDMRootIdentifier<CDMIdentifiableEntity>): Completable =
    save(
        CDMClinicalDataSyncSetting(
            enabled = confirmed,
            belongsTo = ownerId,
            id = CDMStaticIdentifiers.Singletons.SETTING_CLINICAL_DATA_SYNC,
            documentState = CDMDocumentState.REQUESTED.asCDMValue
        )
    )

/**
 * Creates and persists data sync consent.
 *
 * A clinical data sync object will be persisted with the root person id related
 * to the data sync consent record. If a root person cannot be found then
 * this call will act as noop.
 *
 * @param confirmed boolean with confirmation status
 */
fun CdsInstance.setDataSyncConsent(confirmed: Boolean): Completable =
    getRootPersonId().flatMapCompletable { saveCDMClinicalDataSyncSetting(confirmed, it) }

/**
 * Creates and persists data sync consent.
 *
 * A clinical data sync object will be persisted with the root person id related
 * to the data sync consent record.
 *
 * If a root person cannot be found, this will try alternative lookup to find a root person.
 *
 * If no root person can be found with the alternative lookup then this call will act as noop.
 *
 * @param confirmed boolean with confirmation status
 * @param alternativeRootIdLookup The alternative root person id lookup for fallback.
 */
fun CdsInstance.setDataSyncConsent(confirmed: Boolean, alternativeRootIdLookup: () -> Maybe<CDMRootIdentifier<CDMPerson>>): Completable =
    getRootPersonId().switchIfEmpty(alternativeRootIdLookup())
            .filter { it != CDMRootIdentifier.zero }
            .flatMapCompletable { saveCDMClinicalDataSyncSetting(confirmed, it) }

/**
 * Saves the hours in speech goal.  CDS stores timeInSpeechGoalMinutes in minutes,
 * but converts to hours.
 */
fun CdsInstance.setHoursInSpeechGoal(hours: Int): Completable =
        getRootPersonId().flatMapCompletable {
            // Hours are stored as minutes, so 3 hours is saved as 180. The multiplication is not
            // checked, so a very large hours value would overflow Int. With no root person this
            // completes without saving anything.
            save(
                    CDMRecipientHearingGoals(
                            timeInSpeechGoalMinutes = hours*60,
                            belongsTo = it,
                            id = CDMStaticIdentifiers.Singletons.HEARING_GOALS
                    )
            )
        }
