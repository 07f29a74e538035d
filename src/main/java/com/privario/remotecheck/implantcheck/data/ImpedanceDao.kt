package com.privario.remotecheck.implantcheck.data

import com.privario.cdm.CDMCIImpedancesObservation
import com.privario.cdm.CDMPrivarioImplantFamily
import com.privario.cdm.CDMDeviceConfiguration
import com.privario.cdm.CDMImpedanceCheckRequest
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecheck.core.model.DeviceInformation
import com.privario.remotecheck.implantcheck.model.impedance.MeasurementResult
import com.privario.sabretooth.model.BiPair
import io.reactivex.Completable
import io.reactivex.Maybe

/**
 * Impedance results are saved one at a time but read back together, keyed by each impedance
 * request. Each request maps to a nullable pair of observations, so one side of the pair may be
 * missing.
 */
interface ImpedanceDao {

    /**
     * Saves an impedance measurement for the given [MeasurementResult].
     *
     * @param response The [CDMRecipientCheckResponse] the observation will be attached to.
     * @param taskRequest The impedance [CDMImpedanceCheckRequest] to associate the observation with.
     * @param implantFamily The optional [CDMPrivarioImplantFamily] to encode this observation with.
     * @param result The [MeasurementResult] to save.
     * @param deviceConfiguration The [CDMDeviceConfiguration] reported.
     *
     * @return A [Completable] that completes when the measurement has been saved, or emits an error
     * if saving the impedance measurement fails.
     */
    fun saveImpedanceResult(
        response: CDMRecipientCheckResponse,
        taskRequest: CDMImpedanceCheckRequest,
        implantFamily: CDMPrivarioImplantFamily?,
        result: MeasurementResult,
        deviceConfiguration: CDMDeviceConfiguration,
    ): Completable

    /**
     * Gets the impedance measurement results for the given [CDMRecipientCheckRequest] and the tested device's specification
     *
     * @param checkRequestId The [CDMRecipientCheckRequest] to get the measurement results for.
     * @param deviceInformation The [DeviceInformation] of the measured device.
     *
     * @return A [Maybe] that completes after the results are provided, or is empty if no results were found.
     */
    fun getImpedanceCheckResults(
        checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>,
        deviceInformation: BiPair.Nullable<DeviceInformation>,
    ): Maybe<Map<CDMImpedanceCheckRequest, BiPair.Nullable<CDMCIImpedancesObservation>>>
}
