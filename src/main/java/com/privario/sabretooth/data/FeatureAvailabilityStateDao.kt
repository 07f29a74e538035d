/*
 * Contract that exposes, as Observables, whether a feature is available by geography, whether the
 * recipient is enrolled in a program, and the list of countries where a feature is available.
 */
package com.privario.sabretooth.data

import com.privario.cdm.CDMPrivarioFeature
import com.privario.cdm.CDMPrivarioProgram
import com.privario.cdm.CDMCountry
import com.privario.cdm.CDMRootIdentifier
import io.reactivex.Observable

interface FeatureAvailabilityStateDao {
    fun isFeatureGeoAvailable(featureId: CDMRootIdentifier<out CDMPrivarioFeature>): Observable<Boolean>
    fun isRecipientEnrolledToProgram(programId: CDMRootIdentifier<out CDMPrivarioProgram>): Observable<Boolean>
    fun observeCountriesAvailableForFeature(featureId: CDMRootIdentifier<out CDMPrivarioFeature>): Observable<List<CDMCountry>>
}
