/*
 * Implements FeatureAvailabilityStateDao with fixed answers that ignore the identifier passed in.
 * No feature is geo-available, no country is listed for any feature, and no recipient is enrolled
 * in any program.
 */
package com.privario.nucleussmart.core.data.memory

import com.privario.cdm.CDMPrivarioFeature
import com.privario.cdm.CDMPrivarioProgram
import com.privario.cdm.CDMCountry
import com.privario.cdm.CDMRootIdentifier
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import io.reactivex.Observable

class DemoFeatureAvailabilityStateDao : FeatureAvailabilityStateDao {
    override fun isFeatureGeoAvailable(featureId: CDMRootIdentifier<out CDMPrivarioFeature>): Observable<Boolean> {
        // Emits one value and then completes, so observers never receive a later update.
        return Observable.just(false)
    }
    override fun observeCountriesAvailableForFeature(featureId: CDMRootIdentifier<out CDMPrivarioFeature>): Observable<List<CDMCountry>> {
        return Observable.just(emptyList())
    }
    override fun isRecipientEnrolledToProgram(programId: CDMRootIdentifier<out CDMPrivarioProgram>): Observable<Boolean> {
        return Observable.just(false)
    }
}
