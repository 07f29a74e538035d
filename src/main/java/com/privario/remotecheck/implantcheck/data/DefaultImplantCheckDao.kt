/*
 * Reads and writes implant check results as observations through a RemoteCheckDao. Reading walks
 * from a check request to its impedance task requests, the check response, each task response and
 * its referenced observation, then picks per device the observation whose refDevice equals that
 * device's refImplant. Writing builds an observation and a task response that links it to the task
 * request and check response, then saves the observation before the task response. Every saved
 * record gets a fresh random UUID, and all records from one save call share one timestamp.
 */
package com.privario.remotecheck.implantcheck.data

import com.privario.cdm.CDMCIImpedance
import com.privario.cdm.CDMCIImpedancesObservation
import com.privario.cdm.CDMCIImpedancesObservationResult
import com.privario.cdm.CDMCIStimulationChannel
import com.privario.cdm.CDMClinicalObservationTaskResponse
import com.privario.cdm.CDMPrivarioImplantFamily
import com.privario.cdm.CDMComplianceCheckRequest
import com.privario.cdm.CDMDateTime
import com.privario.cdm.now
import com.privario.cdm.CDMDeviceConfiguration
import com.privario.cdm.CDMElectrodeComplianceChannel
import com.privario.cdm.CDMElectrodeComplianceObservation
import com.privario.cdm.CDMImpedanceCheckRequest
import com.privario.cdm.CDMImplantRFLinkParameters
import com.privario.cdm.CDMImplantVoltageParameters
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.asCDMEnumValue
import com.privario.cdm.asCDMValue
import com.privario.cds.ownedId
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.getResponse
import com.privario.remotecheck.core.model.DeviceInformation
import com.privario.remotecheck.implantcheck.model.compliance.ComplianceMeasurements
import com.privario.remotecheck.implantcheck.model.compliance.percentage
import com.privario.remotecheck.implantcheck.model.impedance.MeasurementResult
import com.privario.remotecheck.implantcheck.util.toCdmValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.getSlot
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.rxkotlin.concatAll
import java.util.UUID

internal class DefaultImplantCheckDao(
    private val remoteCheckDao: RemoteCheckDao,
) : ImplantCheckDao {

    /**
     * If the check request cannot be found, the Maybe completes empty and no further lookups run.
     */
    override fun getImpedanceCheckResults(
        checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>,
        deviceInformation: BiPair.Nullable<DeviceInformation>,
    ): Maybe<Map<CDMImpedanceCheckRequest, BiPair.Nullable<CDMCIImpedancesObservation>>> =
        remoteCheckDao.getRequest(checkRequestId)
            .flatMap { getImpedanceObservations(it, deviceInformation) }

    /**
     * Task requests of any other type are dropped here, and an absent check response makes the
     * whole result empty.
     */
    private fun getImpedanceObservations(
        request: CDMRecipientCheckRequest,
        deviceInformation: BiPair.Nullable<DeviceInformation>,
    ): Maybe<Map<CDMImpedanceCheckRequest, BiPair.Nullable<CDMCIImpedancesObservation>>> =
        remoteCheckDao.getTaskRequests(request)
            .map { it.filterIsInstance<CDMImpedanceCheckRequest>() }
            .flatMap { requests ->
                remoteCheckDao.getResponse(request)
                    .flatMap { response -> getImpedanceObservations(response, requests, deviceInformation) }
            }

    /**
     * Each impedance request is paired with the observations reachable from its task responses.
     * Each task response is cast to CDMClinicalObservationTaskResponse, so a response of another
     * type ends the stream with a ClassCastException. The pairs are then turned into a map keyed
     * by request. If two equal requests occur, associate keeps the later pair. A request whose
     * task responses carry no observations still gets an entry, with null on every side.
     */
    private fun getImpedanceObservations(
        response: CDMRecipientCheckResponse,
        requests: List<CDMImpedanceCheckRequest>,
        deviceInformation: BiPair.Nullable<DeviceInformation>,
    ): Maybe<Map<CDMImpedanceCheckRequest, BiPair.Nullable<CDMCIImpedancesObservation>>> = Observable
        .fromIterable(requests)
        .flatMapSingle { request ->
            remoteCheckDao.getTaskResponses(request, response)
                .toList()
                .flatMap { taskResponses ->
                    Observable.fromIterable(taskResponses)
                        .flatMapMaybe { taskResponse ->
                            (taskResponse as CDMClinicalObservationTaskResponse).refObservation?.let {
                                // Task responses without an observation reference contribute
                                // nothing; Maybe.empty keeps them out of the list instead of
                                // failing the whole lookup.
                                remoteCheckDao.getObservation(it, CDMCIImpedancesObservation.SCHEMA)
                            } ?: Maybe.empty()
                        }
                        .toList()
                }
                .map { observations -> request to observations }
        }
        .toList()
        .map { checkResponses ->
            checkResponses.associate { (request, observations) ->
                request to deviceInformation.mapToPair { deviceInfo ->
                    when (deviceInfo) {
                        // A missing device yields null instead of matching an observation against
                        // a null implant reference. When several observations share the implant,
                        // the first in the collected list wins.
                        null -> null
                        else -> observations.firstOrNull { it.refDevice == deviceInfo.configuration.refImplant }
                    }
                }
            }
        }
        .toMaybe()

    /**
     * Each ComplianceMeasurements entry produces its own observation and task response. The saves
     * run one after another, and the first failure stops the rest. An empty results list completes
     * without saving anything.
     */
    override fun saveComplianceResult(
        response: CDMRecipientCheckResponse,
        taskRequest: CDMComplianceCheckRequest,
        implantFamily: CDMPrivarioImplantFamily?,
        results: List<ComplianceMeasurements>,
        deviceConfiguration: CDMDeviceConfiguration,
    ): Completable {
        // One timestamp is taken for the whole batch so every observation saved in this call
        // shares the same dateTime.
        val time = CDMDateTime.now()
        // For two results this yields four Completables in the order observation 1, response 1,
        // observation 2, response 2.
        return results
            .flatMap { result ->
                val observation = CDMElectrodeComplianceObservation(
                    refDeviceConfiguration = deviceConfiguration.ownedId,
                    linkParameters = result.slotParameters.let {
                        // The RF link constants A, B and K are taken directly from the result's
                        // slot parameters.
                        CDMImplantRFLinkParameters(
                            linkConstantA = it.aOhms,
                            linkConstantB = it.bMicrovolts,
                            linkConstantK = it.kMicrovoltsPerPowerLevel,
                        )
                    }.asCDMValue,
                    implantVoltageParameters = result.slotParameters.let {
                        // The voltage limits come from the same slot parameters. A null
                        // rfPowerLevel is stored as null rather than converted to a percentage.
                        CDMImplantVoltageParameters(
                            vddLowLimit = it.vddLowLimitMicrovolts,
                            vddHighLimit = it.vddHighLimitMicrovolts,
                        )
                    }.asCDMValue,
                    rfPowerLevel = result.slotParameters.rfPowerLevel?.percentage,
                    adaptivePowerLevelMode = result.slotParameters.aplMode.toCdmValue().asCDMEnumValue,
                    activeSlotNumber = getSlot(result.slotParameters.slotNumber),
                    channels = result.measurements.map {
                        // Only each element's value part is read. The stimulation channel carries
                        // an empty active-electrode list, so no electrode identity is stored with
                        // compliance channels.
                        CDMElectrodeComplianceChannel(
                            impedance_Ohms = it.value.impedance,
                            actualC_uCL = it.value.actualCL,
                            maximumC_uCL = it.value.maxCL,
                            channel = CDMCIStimulationChannel(
                                activeElectrodes = emptyList(),
                            ).asCDMValue,
                        ).asCDMValue
                    },
                    implantFamily = implantFamily?.asCDMEnumValue,
                    dateTime = time,
                    belongsTo = response.belongsTo,
                    id = CDMRootIdentifier(UUID.randomUUID()),
                )

                // The task response shares belongsTo with the check response, so both records sit
                // under the same owner.
                val clinicalResult = CDMClinicalObservationTaskResponse(
                    refObservation = observation.ownedId,
                    refTaskRequest = taskRequest.ownedId,
                    refCheckResponse = response.ownedId,
                    belongsTo = response.belongsTo,
                    id = CDMRootIdentifier(UUID.randomUUID()),
                )

                // The observation is saved first because the task response refers to it through
                // refObservation.
                listOf(
                    remoteCheckDao.saveObservation(observation),
                    remoteCheckDao.insertTaskResponse(clinicalResult),
                )
            }
            .concatAll()
    }

    /**
     * Exactly one observation is saved per call, whatever the outcome, so a failed measurement is
     * still recorded with its status.
     */
    override fun saveImpedanceResult(
        response: CDMRecipientCheckResponse,
        taskRequest: CDMImpedanceCheckRequest,
        implantFamily: CDMPrivarioImplantFamily?,
        result: MeasurementResult,
        deviceConfiguration: CDMDeviceConfiguration,
    ): Completable {
        // The observation's dateTime comes from this one timestamp.
        val time = CDMDateTime.now()
        // Only Success carries measurements. Every other outcome produces an observation with no
        // channels.
        val measurements = when (result) {
            is MeasurementResult.Success -> result.value
            else -> emptyList()
        }
        val observations = measurements.map {
            // Arguments are positional: impedance, then current level, then the stimulation
            // channel. Each electrode number is converted to an Int.
            CDMCIImpedance(
                it.impedance,
                it.params.currentLevel,
                CDMCIStimulationChannel(
                    it.params.ipg,
                    it.params.pulseWidth,
                    it.params.stimulationMode.toCdmValue().asCDMEnumValue,
                    it.electrodes.map { electrode -> electrode.get().toInt() },
                ).asCDMValue,
            ).asCDMValue
        }

        // The when has no else branch, so each MeasurementResult subtype must be mapped here.
        // FlaggedElectrode and NoProcessorConnected both count as plain FAILURE.
        val status = when (result) {
            is MeasurementResult.Success -> CDMCIImpedancesObservationResult.SUCCESS
            is MeasurementResult.FlaggedElectrode -> CDMCIImpedancesObservationResult.FAILURE
            is MeasurementResult.NoProcessorConnected -> CDMCIImpedancesObservationResult.FAILURE
            is MeasurementResult.CommonGroundError -> {
                // A common ground error is recorded as not attempted, with a cause of an earlier
                // impedance failure, rather than as a failure.
                CDMCIImpedancesObservationResult.NOT_ATTEMPTED_PREVIOUS_IMPEDANCE_FAILED
            }
            is MeasurementResult.FailedMeasurement -> {
                // A failed measurement is recorded as NOT_ATTEMPTED_IMPLANT_NOT_SUPPORTED only
                // when its isImplantNotSupportedError flag is set. Otherwise it is an ordinary
                // FAILURE.
                if (result.isImplantNotSupportedError) {
                    CDMCIImpedancesObservationResult.NOT_ATTEMPTED_IMPLANT_NOT_SUPPORTED
                } else {
                    CDMCIImpedancesObservationResult.FAILURE
                }
            }
        }

        // refDevice is set to the configuration's refImplant, which is the value the read path
        // compares against when it assigns observations to devices.
        val observation = CDMCIImpedancesObservation(
            channels = observations,
            refElectrodeFlagging = deviceConfiguration.refElectrodeFlagging,
            resultType = status.asCDMEnumValue,
            refDevice = deviceConfiguration.refImplant,
            implantFamily = implantFamily?.asCDMEnumValue,
            dateTime = time,
            belongsTo = response.belongsTo,
            id = CDMRootIdentifier(UUID.randomUUID()),
        )

        val clinicalResult = CDMClinicalObservationTaskResponse(
            refObservation = observation.ownedId,
            refTaskRequest = taskRequest.ownedId,
            refCheckResponse = response.ownedId,
            belongsTo = response.belongsTo,
            id = CDMRootIdentifier(UUID.randomUUID()),
        )

        // The saves run in order, so the task response is inserted only after the observation save
        // completes.
        return listOf(
            remoteCheckDao.saveObservation(observation),
            remoteCheckDao.insertTaskResponse(clinicalResult),
        ).concatAll()
    }
}
