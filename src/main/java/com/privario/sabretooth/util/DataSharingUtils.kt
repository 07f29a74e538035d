package com.privario.sabretooth.util

import com.privario.cdm.CDMAuditData
import com.privario.cdm.CDMClinicalDataSharingRelationshipRole
import com.privario.cdm.CDMConsentStatus
import com.privario.cdm.CDMDocumentState
import com.privario.cdm.CDMOrganisation
import com.privario.cdm.CDMPersonOrganisationRelationship
import com.privario.cdm.asCDMEnumValue
import com.privario.cdm.asCDMValue
import com.privario.cdm.copy
import com.privario.cdm.value
import com.privario.sabretooth.model.DataSharingConsentError
import com.privario.sabretooth.model.DataSharingConsentInformation

/**
 * Extracts consent from relationship information. Returns null if there is no consent information present in the relationship.
 *
 * The consent is taken from the first Clinical Data Sharing Relationship Role with a known status.
 *
 * @param clinic that consent status is being required for.
 * @param auditData used to determine whether the consent was last modified by the current user.
 */
private fun CDMPersonOrganisationRelationship.getConsentRequest(clinic: CDMOrganisation, auditData: CDMAuditData): ConsentRequestInfo? {

    return relationshipRoles.asSequence()
        .mapNotNull { it.value as? CDMClinicalDataSharingRelationshipRole }
        .mapNotNull {
            // A missing status counts as UNKNOWN, so roles without a known status are skipped and
            // the next role is tried.
            val commState = it.otherClinicalDataSharing.value ?: CDMConsentStatus.UNKNOWN

            if (commState == CDMConsentStatus.UNKNOWN)
                return@mapNotNull null

            val lastModified = it.lastModified?.value?.refUser
            // Only the first role with a known status is turned into a request; any later roles
            // are never mapped.
            ConsentRequestInfo(
                clinicName = clinic.name ?: "",
                isDocStateRequested = documentState?.value == CDMDocumentState.REQUESTED,
                isFromUser = lastModified == auditData.refUser,
                status = commState,
                relationship = this
            )
        }
        .firstOrNull()
}

/**
 * Returns consent data for the specific clinic.
 *
 * @param clinic that consent status is being required for.
 * @param auditData used to determine whether the consent was last modified by the current user.
 *
 * @throws IllegalStateException if a relationship targets another clinic.
 */
internal fun List<CDMPersonOrganisationRelationship>.getDataSharingConsent(clinic: CDMOrganisation, auditData: CDMAuditData)
        : DataSharingConsentInformation? {

    // Relationships without a known consent status are dropped, but a relationship for another
    // clinic always throws, even if it has no status.
    return mapNotNull { relation ->
        if (relation.refTarget != clinic.id)
            error("getDataSharingConsent() can be called only for relationships with the same clinic")

        relation.getConsentRequest(clinic, auditData)
    }.let { requests ->

        //Return early in case there is no requested info present
        if (requests.isEmpty())
            return@let null

        // With several requests, the rules in getMainRequest pick which one is reported.
        val mainRequest = requests.getMainRequest()
        DataSharingConsentInformation(mainRequest.clinicName, mainRequest.dataSharingConsentState, mainRequest.relationship)
    }
}

private fun List<ConsentRequestInfo>.getMainRequest(): ConsentRequestInfo {
    //Requests with the REQUESTED document state come first
    val orderedRelationsData = sortedByDescending { it.isDocStateRequested }

    // The starting pick is the first REQUESTED entry when one exists, since the sort is stable and
    // puts true first.
    var mainRequest: ConsentRequestInfo = orderedRelationsData.first()

    // Once the current pick was set by the user it never changes; otherwise the last GRANTED entry
    // in sorted order wins.
    orderedRelationsData.forEach { info ->
        //A granted consent replaces the current one unless the current one was set by the user
        if (!mainRequest.isFromUser && info.status == CDMConsentStatus.GRANTED)
            mainRequest = info
    }
    return mainRequest
}

/**
 * Updates the data sharing information at the relationship
 */
@Throws(DataSharingConsentError::class)
internal fun CDMPersonOrganisationRelationship.updateDataSharingConsent(newStatus: CDMConsentStatus, auditData: CDMAuditData)
        : CDMPersonOrganisationRelationship {
    // Only the first data sharing role is updated; the filter below removes every data sharing
    // role, so extra ones are dropped.
    val consent = relationshipRoles.asSequence()
            .map { it.value as? CDMClinicalDataSharingRelationshipRole }
            .filterNotNull()
            .firstOrNull()
            ?: throw DataSharingConsentError("Data sharing relationship role is not found")

    val updatedConsent = consent.copy(
            otherClinicalDataSharing = newStatus.asCDMEnumValue,
            lastModified = auditData.asCDMValue
    )

    // Replace the data sharing role with the updated one
    val relationshipRolesWithoutDataSharing = relationshipRoles
            .filter { it.value !is CDMClinicalDataSharingRelationshipRole }
            .toMutableList()

    // The updated role goes to the end of the list, so role order changes after an update.
    relationshipRolesWithoutDataSharing.add(updatedConsent.asCDMValue)

    return copy(
            // The consent data has changed, so the document state gets REQUESTED state.
            documentState = CDMDocumentState.REQUESTED.asCDMEnumValue,
            relationshipRoles = relationshipRolesWithoutDataSharing
    )
}
