/*
 * Reads and writes speech reception threshold results for a digit triplet test task through
 * RemoteCheckDao, using RxJava Maybe and Completable chains. Reading goes from the check request
 * to its task requests and picks the task with the given ID. It then goes to the check response
 * and that task's responses, and from each response to its linked observation. The observations
 * are split by locus into a BiPair.Nullable, and the current locus is taken from that pair. Saving
 * first ensures a check response exists. It then builds a threshold observation and a task
 * response that points to it, and stores the observation before inserting the response.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMClinicalObservationTaskResponse
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMDigitTripletTestAlgorithm
import com.privario.cdm.CDMDigitTripletTestTaskRequest
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSlotState
import com.privario.cdm.CDMSpeechReceptionThreshold
import com.privario.cdm.CDMSpeechReceptionThresholdMeasurement
import com.privario.cdm.asCDMEnumValue
import com.privario.cdm.asCDMValue
import com.privario.cdm.value
import com.privario.cds.ownedId
import com.privario.cds.toCdmLocus
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.DeviceInformation
import com.privario.remotecheck.core.utils.ensureResponse
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/**
 * Fetch CDS data, related to DigitTripletTestCheck.
 * Parts of CDS data dependencies like task responses/observations will be populated
 * lazily, by navigating CDS data model.
 *
 * @param checkId Check ID.
 * @param taskId Digit Triplet Test task ID.
 */
fun RemoteCheckDao.fetchSpeechReceptionThresholdCheck(
        checkId: CDMRootIdentifier<CDMRecipientCheckRequest>,
        taskId: CDMRootIdentifier<CDMRecipientTaskRequest>)
        : Maybe<BiPair.Nullable<CDMSpeechReceptionThreshold>> =
        getRequest(checkId)
                .flatMap { checkRequest ->
                    getTaskRequests(checkRequest)
                            .map { taskRequests ->
                                val taskRequest = taskRequests.firstOrNull { it.id == taskId }
                                        as? CDMDigitTripletTestTaskRequest
                                        ?: throw Exception("Task request with $taskId does not exist")
                                // Pairs the check request with the matched task so the next step
                                // gets both. A missing ID or a task of another type throws, which
                                // errors the Maybe. If the data step below completes empty, for
                                // example when there is no check response yet, defaultIfEmpty
                                // emits an empty BiPair.Nullable(). If getRequest itself is empty,
                                // the whole result stays empty.
                                checkRequest to taskRequest
                            }.flatMap { (checkRequest, taskRequest) ->
                                createDigitTripleCheckCdsData(checkRequest, taskRequest)
                            }.defaultIfEmpty(BiPair.Nullable())
                }

/**
 * Fetches the [CDMSpeechReceptionThreshold] for each [Locus]:
 * - `null` when a [Locus] is not in [testLoci]
 * - the stored result (if any) when a [Locus] is in [testLoci].
 */
fun RemoteCheckDao.fetchSpeechReceptionThresholdCheck(
        info: ActivityInfo, testLoci: List<Locus>)
        : Maybe<BiPair.Nullable<CDMSpeechReceptionThreshold>> =
        fetchSpeechReceptionThresholdCheck(info.checkId, info.taskId)
                .map { data ->
                    Locus.mapNullable { locus ->
                        data.get(locus).takeIf { locus in testLoci }
                    }
                }.subscribeOn(Schedulers.io())

/**
 * With testLoci [a, b] where only a has a stored threshold, this emits b. When both have one, it
 * completes empty. It also completes empty when no check request is found.
 */
fun RemoteCheckDao.getSpeechReceptionThresholdCurrentLocus(info: ActivityInfo, testLoci: List<Locus>)
        : Maybe<Locus> =
        fetchSpeechReceptionThresholdCheck(info, testLoci)
                .getSpeechReceptionThresholdCurrentLocus(testLoci)

/**
 * Emits the first [Locus] of [testLoci] that has no result yet, or completes empty.
 */
fun Maybe<BiPair.Nullable<CDMSpeechReceptionThreshold>>
        .getSpeechReceptionThresholdCurrentLocus(testLoci: List<Locus>): Maybe<Locus> =
        flatMap { data -> (testLoci.firstOrNull { data.get(it) == null }?.let { Maybe.just(it) } ?: Maybe.empty()) }

/**
 * Given [locus], updates CDS data with speech reception threshold results.
 * Saved data will be available by subscribing to [fetchSpeechReceptionThresholdCheck] result.
 */
fun RemoteCheckDao.saveSpeechReceptionThreshold(
        locus: Locus,
        checkId: CDMRootIdentifier<CDMRecipientCheckRequest>,
        taskId: CDMRootIdentifier<CDMRecipientTaskRequest>,
        algorithm: CDMDigitTripletTestAlgorithm,
        slotState: CDMSlotState,
        startTime: CDMDateTime,
        deviceInformation: List<DeviceInformation>,
        measurements: List<CDMSpeechReceptionThresholdMeasurement>)
        : Completable =
        getRequest(checkId)
                .flatMap { checkRequest ->
                    ensureResponse(checkRequest)
                            .flatMap { checkResponse ->
                                getTaskRequests(checkRequest)
                                        .map { taskRequests ->
                                            checkResponse to taskRequests.first { it.id == taskId } as CDMDigitTripletTestTaskRequest
                                        }
                            }
                            .map { (checkResponse, taskRequest) ->
                                createThresholdAndResponse(locus, checkResponse, taskRequest, algorithm, startTime,
                                        deviceInformation, slotState, measurements)
                            }
                }.flatMapCompletable { (threshold, response) ->
                    saveObservation(threshold)
                            .andThen(insertTaskResponse(response))
                }

/**
 * Completes empty when the check has no response, which the caller turns into an empty pair. A
 * task response that is not a CDMClinicalObservationTaskResponse makes the cast throw and errors
 * the chain. All observations are gathered with toList before they are split by locus.
 */
private fun RemoteCheckDao.createDigitTripleCheckCdsData(
        checkRequest: CDMRecipientCheckRequest,
        taskRequest: CDMDigitTripletTestTaskRequest)
        : Maybe<BiPair.Nullable<CDMSpeechReceptionThreshold>> =
        getResponse(checkRequest)
                .flatMap { checkResponse ->
                    getTaskResponses(taskRequest, checkResponse)
                            /** Every task response is treated as a [CDMClinicalObservationTaskResponse] */
                            .map { it as CDMClinicalObservationTaskResponse }
                            /** Lazily retrieve the task response's observation.
                             * Ignore task responses that do not have an observation */
                            .flatMapMaybe { taskResponse ->
                                taskResponse.refObservation?.let {
                                    // Each referenced observation is loaded with the speech
                                    // reception threshold schema. When several observations share
                                    // a locus, the find below keeps the first one in task-response
                                    // order.
                                    getObservation(it, CDMSpeechReceptionThreshold.SCHEMA)
                                } ?: Maybe.empty()
                            }
                            .toList()
                            /** Separate observations into separate loci */
                            .map { thresholds ->
                                Locus.mapNullable { locus ->
                                    thresholds.find { it.locus?.value == locus.toCdmLocus() }
                                }
                            }.toMaybe()
                }

/**
 * Only builds objects and does no I/O. Both objects get fresh random UUIDs, so each call makes a
 * new pair rather than replacing an earlier result. saveSpeechReceptionThreshold saves the
 * threshold before inserting the response that refers to it.
 */
private fun createThresholdAndResponse(
        locus: Locus,
        checkResponse: CDMRecipientCheckResponse,
        taskRequest: CDMDigitTripletTestTaskRequest,
        algorithm: CDMDigitTripletTestAlgorithm,
        startTime: CDMDateTime,
        deviceInformation: List<DeviceInformation>,
        slotState: CDMSlotState,
        measurements: List<CDMSpeechReceptionThresholdMeasurement>)
        : Pair<CDMSpeechReceptionThreshold, CDMClinicalObservationTaskResponse> {
    // Processor identifiers and configuration IDs below are parallel lists in deviceInformation
    // order. An empty deviceInformation leaves both device references empty.
    val processors = deviceInformation.map { it.processorIdentifier }
    // Uses each configuration's ownedId as the reference, just as the task response below refers
    // to other records by ownedId.
    val devices = deviceInformation.map { it.configuration.ownedId }

    // The locus is stored as a CDM enum value, the same value the fetch path compares through
    // toCdmLocus(). belongsTo is copied from the check response so the observation shares its
    // owner.
    val threshold = CDMSpeechReceptionThreshold(
            locus = locus.toCdmLocus().asCDMEnumValue,
            measurements = measurements.map { it.asCDMValue },
            algorithm = algorithm.asCDMValue,
            refDevices = processors,
            refDeviceConfigurations = devices,
            slotState = slotState.asCDMValue,
            dateTime = startTime,
            belongsTo = checkResponse.belongsTo,
            id = CDMRootIdentifier(UUID.randomUUID()))

    // refObservation is the link that createDigitTripleCheckCdsData follows to load the threshold
    // again. refTaskRequest ties the response to this task, which is how getTaskResponses finds it
    // for the task.
    val taskResponse = CDMClinicalObservationTaskResponse(
            refObservation = threshold.ownedId,
            refTaskRequest = taskRequest.ownedId,
            refCheckResponse = checkResponse.ownedId,
            belongsTo = checkResponse.belongsTo,
            id = CDMRootIdentifier(UUID.randomUUID()))

    // saveSpeechReceptionThreshold destructures this pair as (threshold, response).
    return (threshold to taskResponse)
}
