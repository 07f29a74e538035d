package com.privario.remotecheck.implantcheck.util

import com.privario.cdm.CDMCIImpedancesObservation
import com.privario.cdm.CDMClinicalObservation
import com.privario.cdm.CDMClinicalObservationTaskResponse
import com.privario.cdm.CDMElectrodeComplianceObservation
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.CDMSchemaFor
import com.privario.cds.CdsInstance
import com.privario.remotecheck.core.utils.getObservationTaskResponses
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable

import io.reactivex.Single

/**
 * Retrieves list of electrode compliance observations
 *
 * @param request [CDMRecipientTaskRequest] of the check
 * @param response [CDMRecipientCheckResponse] of the check
 *
 * @return RxSingle with list of [CDMElectrodeComplianceObservation]
 */
fun CdsInstance.getComplianceObservations(
    request: CDMRecipientTaskRequest,
    response: CDMRecipientCheckResponse
): Single<List<CDMElectrodeComplianceObservation>> {
    // This delegates to getObservations, so responses without a resolvable compliance observation
    // are left out of the list.
    return getObservations(request, response, CDMElectrodeComplianceObservation.SCHEMA)
}

/**
 * Retrieves list of impedance observations
 *
 * @param request [CDMRecipientTaskRequest] of the check
 * @param response [CDMRecipientCheckResponse] of the check
 *
 * @return RxSingle with list of [CDMCIImpedancesObservation]
 */
fun CdsInstance.getImpedanceObservations(
    request: CDMRecipientTaskRequest,
    response: CDMRecipientCheckResponse
): Single<List<CDMCIImpedancesObservation>> {
    return getObservations(request, response, CDMCIImpedancesObservation.SCHEMA)
}

/**
 * Retrieves list of clinical observations referenced by the observation task responses
 *
 * @param request [CDMRecipientTaskRequest] of the check
 * @param response [CDMRecipientCheckResponse] of the check
 * @param schema instance of the [CDMSchemaFor]
 *
 * @return RxSingle with list of [T]
 */
private fun <T : CDMClinicalObservation> CdsInstance.getObservations(
    request: CDMRecipientTaskRequest,
    response: CDMRecipientCheckResponse,
    schema: CDMSchemaFor<out T>
): Single<List<T>> {
    // Each task response is resolved to its referenced observation. A response with no reference,
    // or one whose reference yields no value, becomes Option.Empty and is dropped, so the list can
    // be shorter than the number of responses, or empty.
    return getObservationTaskResponses(request, response, CDMClinicalObservationTaskResponse.SCHEMA)
        .flatMapSingle {
            // The missing-reference case is wrapped as Empty rather than skipped, so every
            // response maps to exactly one Single.
            it.refObservation?.let { ref ->
                get(ref, schema).toOptionalSingle()
            } ?: Single.just<Option<T>>(Option.Empty)
        }
        .filter { it.toNullable() != null }
        .map { (it as Option.Just<T>).value }
        .toList()
}
