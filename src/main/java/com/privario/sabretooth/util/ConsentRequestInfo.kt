/*
 * Holds a clinic consent request and derives its data-sharing state from the consent status.
 */
package com.privario.sabretooth.util

import com.privario.cdm.CDMConsentStatus
import com.privario.cdm.CDMPersonOrganisationRelationship
import com.privario.sabretooth.model.DataSharingConsentState

internal data class ConsentRequestInfo(
    val clinicName: String,
    val isDocStateRequested: Boolean,
    val isFromUser: Boolean,
    val status: CDMConsentStatus,
    val relationship: CDMPersonOrganisationRelationship
) {
    val dataSharingConsentState: DataSharingConsentState = when (status) {
        CDMConsentStatus.GRANTED -> {
            // Granted reads as REQUESTED only when a doc state was requested and the request is
            // not from the user; otherwise it reads as GIVEN.
            when (isDocStateRequested && !isFromUser) {
                true -> DataSharingConsentState.REQUESTED
                false -> DataSharingConsentState.GIVEN
            }
        }

        // An unknown status is treated as denied.
        CDMConsentStatus.DECLINED, CDMConsentStatus.UNKNOWN -> DataSharingConsentState.DENIED
    }
}
