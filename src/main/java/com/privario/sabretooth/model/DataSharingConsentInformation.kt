/*
 * Pairs a clinic's name and consent state with the relationship whose target identifies that
 * clinic.
 */
package com.privario.sabretooth.model

import com.privario.cdm.CDMOrganisation
import com.privario.cdm.CDMPersonOrganisationRelationship
import com.privario.cdm.CDMRootIdentifier

data class DataSharingConsentInformation(
    val clinicName: String,
    val consentState: DataSharingConsentState,
    val relationship: CDMPersonOrganisationRelationship
) {

    /**
     * Read from the relationship once, at construction.
     */
    val clinicId: CDMRootIdentifier<CDMOrganisation> = relationship.refTarget

}
