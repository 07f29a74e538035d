/*
 * Narrows the DAO's country lookup to the remote check payments feature, emitting the list of
 * countries where that feature is available.
 */
package com.privario.remotecheck.payments.utils

import com.privario.cdm.CDMCountry
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.sabretooth.data.FeatureAvailabilityStateDao

import io.reactivex.Observable

fun FeatureAvailabilityStateDao.observeCountriesAvailableForFeature(): Observable<List<CDMCountry>> =
    observeCountriesAvailableForFeature(CDMStaticIdentifiers.Features.REMOTE_CHECK_PAYMENTS)
