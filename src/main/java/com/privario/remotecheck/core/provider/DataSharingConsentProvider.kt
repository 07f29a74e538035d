package com.privario.remotecheck.core.provider

import com.privario.cdm.CDMConsentStatus
import com.privario.cdm.CDMOrganisation
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.sabretooth.model.DataSharingConsentInformation
import com.privario.sabretooth.model.DataSharingConsentState
import com.privario.sabretooth.util.getDataSharingConsent
import com.privario.sabretooth.util.updateDataSharingConsent
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Reads and changes the recipient's consent to share data with the clinic of a check request,
 * kept in the recipient's relationship with that clinic.
 */
class DataSharingConsentProvider(private val remoteCheckDao: RemoteCheckDao) {

    /**
     * The consent for the clinic of the check request [requestId]; fails when the request, its
     * clinic or the consent information is missing.
     */
    fun getDataSharingConsent(requestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Single<DataSharingConsentInformation> =
        remoteCheckDao.getRequest(requestId)
            .flatMap { request -> request.refClinic?.let { getClinicConsent(it) } ?: Maybe.empty() }
            .switchIfEmpty(Single.error(NoSuchElementException("No data sharing consent for check request $requestId")))

    /**
     * Saves [state] as the consent for [clinicId]; completes without a change when the recipient
     * has no consent information for that clinic.
     */
    fun saveDataSharingConsent(clinicId: CDMRootIdentifier<out CDMOrganisation>, state: DataSharingConsentState): Completable =
        getClinicConsent(clinicId).flatMapCompletable { information ->
            remoteCheckDao.getAuditData().flatMapCompletable { auditData ->
                remoteCheckDao.savePersonOrganisationRelationship(
                    information.relationship.updateDataSharingConsent(state.toConsentStatus(), auditData)
                )
            }
        }

    private fun getClinicConsent(clinicId: CDMRootIdentifier<out CDMOrganisation>): Maybe<DataSharingConsentInformation> =
        remoteCheckDao.getOrganisation(clinicId).flatMap { clinic ->
            remoteCheckDao.getAuditData().flatMap { auditData ->
                remoteCheckDao.getPersonOrganisationRelationships(clinicId).toList().flatMapMaybe { relationships ->
                    relationships.getDataSharingConsent(clinic, auditData)?.let { Maybe.just(it) } ?: Maybe.empty()
                }
            }
        }

    private fun DataSharingConsentState.toConsentStatus() = when (this) {
        DataSharingConsentState.GIVEN -> CDMConsentStatus.GRANTED
        DataSharingConsentState.DENIED -> CDMConsentStatus.DECLINED
        DataSharingConsentState.REQUESTED -> CDMConsentStatus.UNKNOWN
    }
}
