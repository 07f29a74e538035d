package com.privario.remotecheck.implantcheck.model.impedance

import com.privario.cds.extensions.ECE_1
import com.privario.cds.extensions.ECE_2
import com.privario.common.util.SLog
import com.privario.remotecheck.implantcheck.model.TestedImplantType
import com.privario.remotecheck.implantcheck.model.impedance.MeasurementResult.CommonGroundError
import com.privario.remotecheck.implantcheck.model.impedance.MeasurementResult.FailedMeasurement
import com.privario.remotecheck.implantcheck.model.impedance.MeasurementResult.FlaggedElectrode
import com.privario.remotecheck.implantcheck.model.impedance.MeasurementResult.Success
import com.privario.remotecheck.implantcheck.util.createOrderedElectrodeNumbers
import com.privario.remotecheck.implantcheck.util.supportedLoci
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.BaseSpapiService.Connector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.loci
import com.privario.spapi.`val`.ElectrodeFlaggingStateStatusVal
import com.privario.spapi.`val`.ImplantModelVal
import com.privario.spapi.`val`.MeasurementMeasureImpedanceParamStimulationModeVal
import com.privario.spapi.`val`.MeasurementMeasureImpedanceParamStimulationModeVal.Enum
import com.privario.spapi.`val`.MeasurementMeasureImpedanceParamVal
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.concatAll
import java.util.concurrent.TimeUnit

/**
 * Performs impedance measurements by sending requests to an attached [Connector]. Each impedance measurement
 * is sent separately. See [ImpedanceMeasurementParams] for more information about how these commands are configured.
 *
 * @param serviceConnector used to connect to the service performing the impedance measurement.
 */
class ImpedanceChecker(override val serviceConnector: Connector<BaseSpapiService>)
    : BaseSpapiConnected<BaseSpapiService, Connector<BaseSpapiService>> {

    /**
     * Performs impedance measurements for each relevant locus, based on the supplied implant type.
     *
     * Measurements are performed serially. A measurement that still fails after its retries is reported as a failed
     * result; a failed common ground measurement marks the remaining modes of that locus as common ground errors.
     * Loci that are not supported are reported as failed measurements for every mode.
     *
     * @param implantType the tested implant types of the loci.
     * @param modes stimulation modes to measure for each locus.
     *
     * @returns results of the impedance measurements.
     */
    fun check(
        implantType: BiPair.Nullable<TestedImplantType>,
        modes: List<Enum>
    ): Flowable<ImpedanceResult> {
        // Right locus is measured before the left one
        val locusList = implantType.loci.sortedBy { it == Locus.LEFT }

        // Computed once; a locus outside this set is reported without contacting its implant.
        val supportedLoci = implantType.supportedLoci

        // An error from the service stream, or any non common ground error, ends the whole check
        // for all remaining loci.
        return service
            .map { conns -> conns.connectors }
            .toFlowable()
            .run {
                val flowable = this
                // concat subscribes to each locus only after the previous one completes, so loci
                // run one at a time in locusList order.
                Flowable.concat(
                    locusList.map { locus ->
                        flowable.flatMap { connectors ->
                            val connector = connectors[locus]
                            // Throws if the device configuration is not yet known for this locus.
                            val implant = connector.deviceConfiguration.value!!.implant

                            // The implant model may be unknown
                            val model = implant.model?.get()

                            // Unsupported loci are not measured; every mode gets a
                            // FailedMeasurement marked as an error.
                            if (locus in supportedLoci) {
                                getMeasurementResults(modes, locus, model)
                            } else {
                                modes
                                    .map { Single.just(ImpedanceResult(locus, it, model, FailedMeasurement(true))) }
                                    .concatAll()
                            }
                        }
                    }
                )
            }
    }


    /**
     * Turns a list of [Single]s returned from [measureImpedances] to a sequence of results
     */
    private fun getMeasurementResults(
        modes: List<Enum>,
        locus: Locus,
        model: ImplantModelVal.Enum?
    ): Flowable<ImpedanceResult> = Single
        .concat(measureImpedances(modes, locus, model))
        .onErrorResumeNext { error: Throwable ->
            if (error is CommonGroundMeasurementFailed) {
                // Replaces any results already emitted for this locus? No: results emitted before
                // the failure stay, and this adds one result per requested mode, including modes
                // measured earlier.
                Observable
                    .fromIterable(
                        modes.map {
                            // The common ground entry itself is a plain failure; every other mode
                            // is reported as a CommonGroundError.
                            val measurementResult = when (it) {
                                // As the common ground measurement failed, the other measurements of this locus are invalid
                                Enum.COMMON_GROUND -> FailedMeasurement(isImplantNotSupportedError = false)

                                else -> CommonGroundError
                            }

                            // Emitted in the same order as modes.
                            ImpedanceResult(locus, it, model, measurementResult)
                        }
                    )
                    .toFlowable(BackpressureStrategy.BUFFER)

            } else {
                // Any other error stops the measurement
                Flowable.error(error)
            }
        }

    /**
     * Measures the impedance of the passed locus using the passed [MeasurementMeasureImpedanceParamStimulationModeVal].
     *
     * @param locus for the impedance of sites to be measured
     * @param mode for the impedance measurement
     * @param retriesLeft number of retries for the measurement
     */
    private fun measureImpedance(
        locus: Locus,
        mode: Enum,
        retriesLeft: Int
    ): Single<MeasurementResult> {

        // The connector is looked up on each subscription, including retries, so a reconnection
        // between attempts is picked up.
        return spapiConnected(service)
            .map { it.connectors[locus] }
            .flatMap<MeasurementResult> { connector ->
                val implant = connector.deviceConfiguration.value!!.implant

                // Any status other than UNFLAGGED counts as flagged; status must be non-null or
                // this throws, and that error goes through the same retry path as a failed
                // measurement.
                val flaggedElectrodes = implant.flaggingState.get()
                    .filter { it.status!!.get() != ElectrodeFlaggingStateStatusVal.Enum.UNFLAGGED }
                    .map { it.electrodeNumber }

                when {
                    (mode == MeasurementMeasureImpedanceParamStimulationModeVal.Enum.MP1 ||
                            mode == MeasurementMeasureImpedanceParamStimulationModeVal.Enum.MP12) &&
                            flaggedElectrodes.contains(ECE_1) -> {
                        // MP1 and MP12 use ECE_1, so when it is flagged the measurement is skipped
                        // and reported as flagged instead of being sent.
                        Single.just<MeasurementResult>(FlaggedElectrode(ECE_1))
                    }
                    (mode == MeasurementMeasureImpedanceParamStimulationModeVal.Enum.MP2 ||
                            mode == MeasurementMeasureImpedanceParamStimulationModeVal.Enum.MP12) &&
                            flaggedElectrodes.contains(ECE_2) -> {
                        // MP12 reaches this branch only when ECE_1 is not flagged, so at most one
                        // flagged electrode is reported per mode.
                        Single.just<MeasurementResult>(FlaggedElectrode(ECE_2))
                    }
                    else -> null
                } ?: run {

                    // These values are stored with each result; the request below sets only the
                    // stimulation mode.
                    val measurementParams = ImpedanceMeasurementParams(
                        mode,
                        pulseWidth = 7000,
                        currentLevel = 25200,
                        ipg = 80)

                    connector
                        .measurement
                        .measureImpedance()
                        .execute(
                            MeasurementMeasureImpedanceParamVal().also {
                                // Only the stimulation mode is set on the request parameters.
                                it.setStimulationMode(MeasurementMeasureImpedanceParamStimulationModeVal(mode))
                             }
                        )
                        .map<MeasurementResult> { impedanceResult ->
                            val electrodeNumbers = createOrderedElectrodeNumbers()

                            // zip stops at the shorter list, so values beyond the ordered
                            // electrode numbers, or numbers beyond the values, are dropped. Each
                            // impedance is paired with one electrode by position.
                            Success(
                                impedanceResult.get()
                                    .zip(electrodeNumbers)
                                    .map { (impedance, electrode) ->

                                        ImpedanceMeasurement(
                                            params = measurementParams,
                                            electrodes = listOf(electrode),
                                            impedance = impedance.get().toInt(),
                                            flagged = flaggedElectrodes.contains(electrode),
                                        )
                                    }
                            )
                        }
                        .doOnError { SLog.e("Error performing impedance measurement for mode %s", it, mode) }
                        .run {
                            val single = this
                            // At zero retries, errors pass through to measureImpedances.
                            if (retriesLeft > 0) {
                                // The retry resubscribes to measureImpedance, so the
                                // flagged-electrode lookup and connector are fetched again. With 4
                                // retries a mode is tried at most 5 times, with 1 second before
                                // each retry.
                                single.onErrorResumeNext {
                                    // Retry after a one second delay
                                    measureImpedance(locus, mode, retriesLeft - 1).delaySubscription(1, TimeUnit.SECONDS)
                                }
                            } else {
                                // no retrying
                                single
                            }
                        }
                }
            }
    }

    /**
     * Builds one lazy Single per mode; nothing is sent until Single.concat subscribes to them in
     * order.
     */
    private fun measureImpedances(
        modes: List<Enum>,
        locus: Locus,
        model: ImplantModelVal.Enum?

    ) = modes.map { mode ->
        measureImpedance(locus, mode, 4)
            .map { ImpedanceResult(locus, mode, model, it) }
            .onErrorResumeNext { error ->
                SLog.e("Impedance measurement error persists after retries. Mode: %s", error, mode)

                // Only a common ground failure escapes as an error, so the concatenated Singles
                // stop there and getMeasurementResults replaces the whole locus with per-mode
                // results; any other mode becomes a FailedMeasurement and the following modes
                // still run.
                if (mode == Enum.COMMON_GROUND) {
                    // A failed common ground measurement invalidates the other measurements of this locus.
                    // Other failed modes are reported and the rest of the tests are still attempted.
                    Single.error(CommonGroundMeasurementFailed(error))
                } else {
                    // Non common ground failures are not marked as errors.
                    Single.just(ImpedanceResult(locus, mode, model, FailedMeasurement(isImplantNotSupportedError = false)))
                }
            }
    }

}
