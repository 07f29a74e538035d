/*
 * Reads and writes aided audiogram results for a recipient check, as RxJava extension functions on
 * RemoteCheckDao. Reading goes from the check request to the named task request, then to the check
 * response's task responses and their observations. It gathers the audiogram for each locus into a
 * BiPair.Nullable. That pair decides the next locus to test: the first test locus that has no
 * audiogram. Saving builds a new audiogram and a task response that links it to the task request
 * and check response, then stores the observation before inserting the task response.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMAdaptiveStepSizeAlgorithm
import com.privario.cdm.CDMAidedAudiogram
import com.privario.cdm.CDMAidedAudiogramTaskRequest
import com.privario.cdm.CDMAudiogramThresholdMeasurement
import com.privario.cdm.CDMClinicalObservationTaskResponse
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSlotState
import com.privario.cdm.Recognised
import com.privario.cdm.RecognisedEnum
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
 * Both records get fresh random ids and the check response's belongsTo. The task response points
 * at the audiogram's ownedId, so the audiogram has to be stored for that reference to resolve.
 */
private fun createAudiogramAndTaskResponse(
    locus: Locus,
    algorithm: CDMAdaptiveStepSizeAlgorithm,
    thresholds: List<CDMAudiogramThresholdMeasurement>,
    startTime: CDMDateTime,
    slotState: CDMSlotState,
    deviceInformation: List<DeviceInformation>,
    response: CDMRecipientCheckResponse,
    taskRequest: CDMAidedAudiogramTaskRequest
): Pair<CDMAidedAudiogram, CDMClinicalObservationTaskResponse> {

    // Both device lists keep the order of deviceInformation, so index i in each describes the same
    // device.
    val processorIdentifier = deviceInformation.map { it.processorIdentifier }
    val processorConfigurationsRef= deviceInformation.map { it.configuration.ownedId }
    val audiogramThresholdMeasurement = thresholds.map { Recognised(it) }
    val adaptiveStepSizeAlgorithm = Recognised(algorithm)
    val audiogramRef = CDMAidedAudiogram(
        refDevices = processorIdentifier,
        refDeviceConfigurations = processorConfigurationsRef,
        slotState = slotState.asCDMValue,
        locus = RecognisedEnum(locus.toCdmLocus()),
        thresholds = audiogramThresholdMeasurement,
        algorithm = adaptiveStepSizeAlgorithm,
        dateTime = startTime,
        belongsTo = response.belongsTo,
        id = CDMRootIdentifier(UUID.randomUUID())
    )

    val clinicalObservationTaskResponse = CDMClinicalObservationTaskResponse(
        refObservation = audiogramRef.ownedId,
        refTaskRequest = taskRequest.ownedId,
        refCheckResponse = response.ownedId,
        belongsTo = response.belongsTo,
        id = CDMRootIdentifier(UUID.randomUUID())
    )

    return audiogramRef to clinicalObservationTaskResponse
}

private fun RemoteCheckDao.createAudiogramCheckCdsData(
    checkRequest: CDMRecipientCheckRequest,
    taskRequest: CDMAidedAudiogramTaskRequest
): Maybe<BiPair.Nullable<CDMAidedAudiogram>> {
    // If the check has no response, the Maybe ends empty. Every task response is cast to
    // CDMClinicalObservationTaskResponse, and any other type fails the stream with a
    // ClassCastException. For each locus, the first audiogram in list order whose locus matches is
    // used, so later duplicates are ignored. A locus with no match gets null.
    return getResponse(checkRequest)
        .flatMap { recipientCheckResponse ->
            getTaskResponses(taskRequest = taskRequest, checkResponse = recipientCheckResponse)
                .map { it as CDMClinicalObservationTaskResponse }
                .flatMapMaybe { taskResponse ->
                    // Task responses without an observation yield nothing
                    taskResponse.refObservation?.let {
                        // Only observations that match the aided audiogram schema are requested.
                        getObservation(
                            id = it,
                            schema = CDMAidedAudiogram.SCHEMA
                        )
                    } ?: Maybe.empty()
                }
                .toList()
                .map { allCdmAidedAudiogram ->
                    Locus.mapNullable { locus: Locus ->
                        allCdmAidedAudiogram.firstOrNull { audiogram ->
                            audiogram.locus?.value == locus.toCdmLocus()
                        }
                    }
                }
                .toMaybe()
        }

}



/**
 * If the check request is missing, the result is empty. If the check exists but has no response
 * yet, the result is a pair with both sides null, supplied by defaultIfEmpty.
 */
internal fun RemoteCheckDao.fetchAudiogramCheck(
    checkId: CDMRootIdentifier<CDMRecipientCheckRequest>,
    taskId: CDMRootIdentifier<CDMRecipientTaskRequest>
) : Maybe<BiPair.Nullable<CDMAidedAudiogram>> {
    return getRequest(checkId)
        .flatMap { checkRequest ->
            getTaskRequests(checkRequest)
                .map {
                    // This throws when no request has taskId, and also when the matching request
                    // is not an aided audiogram request, because of the safe cast.
                    val taskRequest = it
                        .firstOrNull { request -> request.id == taskId } as? CDMAidedAudiogramTaskRequest
                        ?: throw Exception("Task request with $taskId does not exist")

                    return@map checkRequest to taskRequest
                }
                .flatMap { data  ->
                    createAudiogramCheckCdsData(data.first, data.second)
                }
                .defaultIfEmpty(BiPair.Nullable())
        }
}

/**
 * Audiograms for loci outside testLoci are nulled, so they count as not tested. The work is
 * subscribed on the io scheduler.
 */
internal fun RemoteCheckDao.fetchAudiogramCheck(
    info: ActivityInfo,
    testLoci: List<Locus>
) : Maybe<BiPair.Nullable<CDMAidedAudiogram>> {
    return fetchAudiogramCheck(info.checkId, info.taskId)
        .map { data ->
            Locus.mapNullable { locus ->
                data.get(locus).takeIf { testLoci.contains(locus) }
            }
        }.subscribeOn(Schedulers.io())
}

fun RemoteCheckDao.getAidedThresholdTestCurrentLocus(info: ActivityInfo, testLoci: List<Locus>): Maybe<Locus> {
    return fetchAudiogramCheck(info, testLoci)
        .getAidedThresholdTestCurrentLocus(testLoci)
}

/**
 * Only the order of testLoci matters here. Example: with testLoci [a, b] where only a has an
 * audiogram, b is emitted. If both have one, or testLoci is empty, the Maybe completes empty. An
 * empty upstream also gives an empty result.
 */
fun Maybe<BiPair.Nullable<CDMAidedAudiogram>>.getAidedThresholdTestCurrentLocus(testLoci: List<Locus>): Maybe<Locus> {
    return flatMap {data->
        // First test locus that has no audiogram yet
        val firstPending = testLoci
            .firstOrNull {
                // A null entry means no audiogram exists yet for that locus.
                data.get(it) == null
            }

        if (firstPending != null) Maybe.just(firstPending)
        else Maybe.empty()
    }
}

fun RemoteCheckDao.saveAudiogram(
    locus: Locus,
    checkId: CDMRootIdentifier<CDMRecipientCheckRequest>,
    taskId: CDMRootIdentifier<CDMRecipientTaskRequest>,
    algorithm: CDMAdaptiveStepSizeAlgorithm,
    thresholds: List<CDMAudiogramThresholdMeasurement>,
    slotState: CDMSlotState,
    startTime: CDMDateTime,
    deviceInformation: List<DeviceInformation>
): Completable {
    // The observation is saved first, and the task response is inserted only after that completes.
    // A failed save therefore leaves no task response pointing at a missing audiogram. If the
    // check request is missing, the Completable finishes without writing anything.
    return getRequest(checkId)
        .flatMap { checkRequest ->
            ensureResponse(checkRequest)
                .flatMap { response ->
                    getTaskRequests(checkRequest)
                        .map {
                            // Here a missing taskId throws NoSuchElementException from first, and
                            // a request of another type fails the hard cast.
                            val taskRequest = it
                                .first { request -> request.id == taskId } as CDMAidedAudiogramTaskRequest

                            return@map response to taskRequest
                        }
                }
                .map { data ->
                    return@map createAudiogramAndTaskResponse(
                        locus = locus,
                        algorithm = algorithm,
                        thresholds = thresholds,
                        startTime = startTime,
                        slotState = slotState,
                        deviceInformation = deviceInformation,
                        response = data.first,
                        taskRequest = data.second
                    )

                }

        }
        .flatMapCompletable { data ->
            saveObservation( data.first).andThen(insertTaskResponse(data.second))
        }
}
