package com.privario.remotecheck.implantcheck.data

import com.privario.cdm.CDMPrivarioImplantFamily
import com.privario.cdm.CDMComplianceCheckRequest
import com.privario.cdm.CDMDeviceConfiguration
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.remotecheck.implantcheck.model.compliance.ComplianceMeasurements
import io.reactivex.Completable

/**
 * Saves a list of compliance measurements against one check response and request, unlike
 * impedance, which saves a single result. Both data interfaces are combined in ImplantCheckDao, so
 * a single DAO instance serves both checks.
 */
interface ComplianceDao {

    /**
     * Saves a compliance measurement for the given [ComplianceMeasurements].
     *
     * @param response The [CDMRecipientCheckResponse] the observation will be attached to.
     * @param taskRequest The compliance [CDMComplianceCheckRequest] to associate the observation with.
     * @param implantFamily The optional [CDMPrivarioImplantFamily] to encode this observation with.
     * @param results The [ComplianceMeasurements] to save.
     * @param deviceConfiguration The [CDMDeviceConfiguration] reported.
     *
     * @return A [Completable] that completes when the measurement has been saved, or emits an error
     * if saving the compliance measurement fails.
     */
    fun saveComplianceResult(
        response: CDMRecipientCheckResponse,
        taskRequest: CDMComplianceCheckRequest,
        implantFamily: CDMPrivarioImplantFamily?,
        results: List<ComplianceMeasurements>,
        deviceConfiguration: CDMDeviceConfiguration,
    ): Completable
}
