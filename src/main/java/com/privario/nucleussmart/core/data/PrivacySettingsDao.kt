/*
 * Defines the contract for reading consent information and account flags as reactive streams, with
 * Option.Empty marking unavailable data, and for changing one clinic's consent status.
 */
package com.privario.nucleussmart.core.data

import com.privario.cdm.CDMConsentStatus
import com.privario.cdm.CDMOrganisation
import com.privario.cdm.CDMRootIdentifier
import com.privario.sabretooth.model.DataSharingConsentInformation
import com.privario.sabretooth.util.Option
import io.reactivex.Completable
import io.reactivex.Observable

interface PrivacySettingsDao {
    val observeConsentInformation: Observable<Option<List<DataSharingConsentInformation>>>

    fun isAccountMinor(): Observable<Option<Boolean>>

    fun isCarer(): Observable<Option<Boolean>>

    fun changeConsentStatus(clinicId: CDMRootIdentifier<out CDMOrganisation>, status: CDMConsentStatus): Completable
}
