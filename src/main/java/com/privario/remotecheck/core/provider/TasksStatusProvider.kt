/*
 * Builds the ordered list of remote-check activities, with their statuses, for one recipient check
 * request. The public getTasksStatus loads the stored check response. For each task request it
 * then loads that request's task responses and decides whether the task is complete, using either
 * questionnaire answers or clinical observations matched against the paired processors and device
 * information. Each supported request becomes an ActivityItem, and the list is then collapsed to
 * one item per activity type, with the first scheduled item made current and the last marked
 * final. Load failures inside the per-task streams go into shared CompositeException collectors,
 * which checkErrors inspects once the combined stream has been built.
 */
package com.privario.remotecheck.core.provider

import com.privario.cdm.CDMAidedAudiogramTaskRequest
import com.privario.cdm.CDMAnswer
import com.privario.cdm.CDMAudiogram
import com.privario.cdm.CDMCIImpedancesObservation
import com.privario.cdm.CDMClinicalObservation
import com.privario.cdm.CDMClinicalObservationTaskResponse
import com.privario.cdm.CDMClinicalPhotoset
import com.privario.cdm.CDMComplianceCheckRequest
import com.privario.cdm.CDMDigitTripletTestTaskRequest
import com.privario.cdm.CDMElectrodeComplianceObservation
import com.privario.cdm.CDMImpedanceCheckRequest
import com.privario.cdm.CDMPhotographTaskRequest
import com.privario.cdm.CDMQuestion
import com.privario.cdm.CDMQuestionnaireTaskRequest
import com.privario.cdm.CDMQuestionnaireTaskResponse
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.CDMRecipientTaskResponse
import com.privario.cdm.CDMSpeechReceptionThreshold
import com.privario.cdm.value
import com.privario.cds.CompositeException
import com.privario.cds.checkErrors
import com.privario.cds.emptyOnError
import com.privario.cds.ownedId
import com.privario.cds.toCdmLocus
import com.privario.common.util.SLog
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.getResponse
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.ActivityItem
import com.privario.remotecheck.core.model.ActivityStatus
import com.privario.remotecheck.core.model.ActivityType
import com.privario.remotecheck.core.model.DeviceInformation
import com.privario.remotecheck.core.model.PairedProcessor
import com.privario.remotecheck.core.utils.connected
import com.privario.remotecheck.core.utils.getQuestionsAnswers
import com.privario.remotecheck.core.utils.getResponseObservation
import com.privario.remotecheck.core.utils.isAshaRequired
import com.privario.remotecheck.core.utils.maybeDataIntegrityError
import com.privario.remotecheck.core.utils.setLastItemIsFinal
import com.privario.sabretooth.model.AshaState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.util.replaceFirstIf

import io.reactivex.Maybe
import io.reactivex.Single

import kotlin.Pair

/**
 * The processor list and device information are fixed for the provider's lifetime, while the ASHA
 * state is read from ashaStateSingle on each status request.
 */
class TasksStatusProvider(
    private val dao: RemoteCheckDao,
    private val processors: List<PairedProcessor>,
    private val deviceInformation: BiPair.Nullable<DeviceInformation>,
    private val ashaStateSingle: Single<BiPair.Nullable<AshaState>>,
) {

    companion object {
        /**
         * Because this is false, a compliance check request counts as completed as soon as its
         * observations load, whatever they contain.
         */
        const val COMPLIANCE_CHECK_ENABLED = false
        /**
         * A photoset only counts for a locus when it holds exactly this many items.
         */
        const val PHOTO_COUNT_PER_LOCUS = 3
    }

    /**
     * If no stored response exists for the request, the result completes empty; any error in the
     * chain is passed through maybeDataIntegrityError before being re-emitted.
     */
    fun getTasksStatus(checkRequest: CDMRecipientCheckRequest): Maybe<List<ActivityItem>> {
        return dao.getResponse(checkRequest)
                .flatMap { response -> getTasksStatus(checkRequest, response) }
                .onErrorResumeNext { e: Throwable -> Maybe.error(e.maybeDataIntegrityError()) }
    }

    private fun getTasksStatus(request: CDMRecipientCheckRequest, response: CDMRecipientCheckResponse): Maybe<List<ActivityItem>> {
        // A single collector is shared by every task request, so failures from several tasks are
        // reported together rather than stopping at the first one.
        val error = CompositeException()

        return dao.getTaskRequests(request)
                .flatMap { taskRequests ->
                    ashaStateSingle
                            .flatMapMaybe { ashaState ->
                                val ashaCompatible = processors.any { it.isConnected && ashaState.get(it.locus) is AshaState.Incompatible}

                                // Maybe.concat keeps the task requests in their stored order, and
                                // requests that yield no item, such as unsupported types, simply
                                // drop out of the list.
                                taskRequests
                                    .map { taskRequest ->
                                        dao.getTaskResponses(taskRequest, response)
                                            .toList()
                                            .flatMapMaybe { taskResponses ->
                                                // mark asha required tasks skipped or not
                                                if (taskRequest.isAshaRequired() && ashaCompatible)
                                                    // Completion is not evaluated for these tasks;
                                                    // getActivityItem checks the same condition and
                                                    // marks them SKIPPED regardless of this value.
                                                    Maybe.just(false)
                                                else
                                                    isTaskCompleted(taskRequest, taskResponses).emptyOnError(error)
                                            }
                                            .flatMap { completed ->
                                                getActivityItem(request, taskRequest, taskRequests, completed, ashaCompatible)
                                                    ?.let { Maybe.just(it) }
                                                    ?: Maybe.empty()
                                            }
                                    }
                                    .let { Maybe.concat(it).toList().toMaybe() }
                                    .checkErrors(error)
                            }
                }
                .map { it.getTasksStatus() }
    }

    /**
     * Transforms a list of tasks into a list with status based on the following rules:
     * - the first scheduled task is marked as current
     * - the last task gets the final flag
     */
    private fun List<ActivityItem>.getTasksStatus(): List<ActivityItem> {
        // This is evaluated on the full list before deduplication, because impedance and
        // compliance requests both map to IMPLANT_CHECK. For example, if impedance is COMPLETED
        // and compliance is SCHEDULED, the first item kept is COMPLETED, but it is still reset to
        // SCHEDULED.
        val isImplantCheckRequired = filter { it.type == ActivityType.IMPLANT_CHECK }
                .any { it.status != ActivityStatus.COMPLETED && it.status != ActivityStatus.SKIPPED }

        /**
         * Keep only the first occurrence of each activity type.
         */
        return distinctBy { it.type }
                .toMutableList()
                .apply {
                    /**
                     * The implant check stays scheduled until all of its requests
                     * are completed or skipped.
                     */
                    replaceFirstIf({ it.type == ActivityType.IMPLANT_CHECK && isImplantCheckRequired }
                            , { it.copy(status = ActivityStatus.SCHEDULED) })

                    /**
                     * Mark the first scheduled task as current.
                     */
                    replaceFirstIf({ it.status == ActivityStatus.SCHEDULED }
                            , { it.copy(status = ActivityStatus.CURRENT) })

                    // The last item gets the final flag after the status changes, so the flag
                    // follows the deduplicated order.
                    setLastItemIsFinal(true)
                }
    }

    private fun getActivityItem(request: CDMRecipientCheckRequest, taskRequest: CDMRecipientTaskRequest,
                                allTaskRequests: List<CDMRecipientTaskRequest>, completed: Boolean, isAshaCompatible: Boolean): ActivityItem? {
        // Returning null here drops the request from the status list.
        val type = when (taskRequest) {
            is CDMPhotographTaskRequest -> ActivityType.PHOTOS
            is CDMAidedAudiogramTaskRequest -> ActivityType.AUDIOGRAM
            is CDMDigitTripletTestTaskRequest -> ActivityType.SPEECH_IN_NOISE
            is CDMQuestionnaireTaskRequest -> if (allTaskRequests.asSequence()
                    .filterIsInstance<CDMQuestionnaireTaskRequest>()
                    .indexOf(taskRequest) == 0) ActivityType.QUESTIONNAIRE_1 else ActivityType.QUESTIONNAIRE_2
            is CDMImpedanceCheckRequest,
            is CDMComplianceCheckRequest
            -> ActivityType.IMPLANT_CHECK
            else -> {
                SLog.w("RC: Not supported task: $taskRequest")

                return null
            }

        }
        // Precedence is skipped first, then completed, then scheduled, so an ASHA-skipped task
        // never shows as completed.
        val status = if (isAshaCompatible && taskRequest.isAshaRequired())
                ActivityStatus.SKIPPED
            else if (completed)
                ActivityStatus.COMPLETED
            else
                ActivityStatus.SCHEDULED

        return ActivityItem(type = type,
                status = status,
                info = ActivityInfo(checkId = request.id,
                        taskId = taskRequest.id,
                        ownedTaskId = taskRequest.ownedId,
                        false))
    }

    /**
     * Questionnaire requests assume that every response is a CDMQuestionnaireTaskResponse, and the
     * cast fails otherwise; other requests silently ignore responses that are not clinical
     * observation responses.
     */
    private fun isTaskCompleted(taskRequest: CDMRecipientTaskRequest, taskResponses: List<CDMRecipientTaskResponse>): Maybe<Boolean> {
        return if (taskRequest is CDMQuestionnaireTaskRequest)
            taskResponses.map { it as CDMQuestionnaireTaskResponse }
                    .let { getQuestionnaireResponses(it) }
                    .map { isQuestionnaireCompleted(it) }
                    .defaultIfEmpty(false)
        else
            taskResponses.mapNotNull { it as? CDMClinicalObservationTaskResponse }
                    .let { getObservations(it) }
                    .map {
                        // The observation list gathers all responses of the task. Impedance and
                        // compliance checks filter it by type, while the other branches cast each
                        // element to their expected observation type.
                        when (taskRequest) {
                            is CDMPhotographTaskRequest -> isPhotosCompleted(it)
                            is CDMAidedAudiogramTaskRequest -> isAudiogramCompleted(it)
                            is CDMDigitTripletTestTaskRequest -> isSpeechInNoiseCompleted(it)
                            is CDMImpedanceCheckRequest -> isImpedancesCheckCompleted(it.filterIsInstance<CDMCIImpedancesObservation>())
                            is CDMComplianceCheckRequest -> !COMPLIANCE_CHECK_ENABLED || isComplianceCheckCompleted(it.filterIsInstance<CDMElectrodeComplianceObservation>())
                            else -> it.isNotEmpty()
                        }
                    }
                    .defaultIfEmpty(false)
    }

    /**
     * @return a maybe containing all observations of the passed in [taskResponses].
     */
    private fun getObservations(taskResponses: List<CDMClinicalObservationTaskResponse>): Maybe<List<CDMClinicalObservation>> {
        // Errors from individual observation loads are collected here so that one bad response
        // does not hide the others.
        val error = CompositeException()

        return taskResponses
                .map { dao.getResponseObservation(it, error) }
                .let { Maybe.concat(it).toList().toMaybe() }
                .checkErrors(error)
    }

    /**
     * Each element pairs a questionnaire response's questions with its answers, in the same order
     * as the responses.
     */
    private fun getQuestionnaireResponses(taskResponses: List<CDMQuestionnaireTaskResponse>): Maybe<List<Pair<List<CDMQuestion>, List<CDMAnswer>>>> {
        val error = CompositeException()

        return taskResponses
                .map { dao.getQuestionsAnswers(it, error) }
                .let { Maybe.concat(it).toList().toMaybe() }
                .checkErrors(error)
    }

    /**
     * An audiogram passes if at least one processor is connected and every connected one has an
     * audiogram, or if every paired processor has one. For example, if the connected left
     * processor has an audiogram and the disconnected right one does not, the check passes. An
     * empty processor list also passes.
     */
    private fun isAudiogramCompleted(observations: List<CDMClinicalObservation>) = processors
            .connected
            .let { connected -> connected.isNotEmpty() && connected.all { it.hasAudiogram(observations) } }
            || processors.all { it.hasAudiogram(observations) }

    /**
     * The same connected-first rule as the audiogram applies, using speech reception threshold
     * observations.
     */
    private fun isSpeechInNoiseCompleted(observations: List<CDMClinicalObservation>) = processors
            .connected
            .let { connected -> connected.isNotEmpty() && connected.all { it.hasSpeechInNoise(observations) } }
            || processors.all { it.hasSpeechInNoise(observations) }

    /**
     * Unlike audiogram and speech-in-noise, photos are required for every paired processor,
     * whether connected or not.
     */
    private fun isPhotosCompleted(observations: List<CDMClinicalObservation>) = processors.all { it.hasPhotos(observations) }

    private fun isImpedancesCheckCompleted(observations: List<CDMCIImpedancesObservation>): Boolean {
        // Each device information entry needs at least one impedance observation whose refDevice
        // equals its configuration's refImplant.
        return deviceInformation.all { info ->
            observations.any { it.refDevice == info.configuration.refImplant }
        }
    }

    private fun isComplianceCheckCompleted(observations: List<CDMElectrodeComplianceObservation>): Boolean {
        // Matching here uses the configuration's ownedId rather than the implant reference.
        return deviceInformation.all { info ->
            observations.any { it.refDeviceConfiguration == info.configuration.ownedId }
        }
    }

    private fun PairedProcessor.hasAudiogram(observations: List<CDMClinicalObservation>): Boolean {
        // Every observation is assumed to be a CDMAudiogram, and a match requires its locus value
        // to equal this processor's locus converted with toCdmLocus.
        return observations.any { (it as CDMAudiogram).locus?.value == locus.toCdmLocus() }
    }

    private fun PairedProcessor.hasSpeechInNoise(observations: List<CDMClinicalObservation>): Boolean {
        return observations.any { (it as CDMSpeechReceptionThreshold).locus?.value == locus.toCdmLocus() }
    }

    private fun PairedProcessor.hasPhotos(observations: List<CDMClinicalObservation>): Boolean {
        return observations.any {
            val photoset = it as CDMClinicalPhotoset
            // A photoset with the right locus but, for example, 2 or 4 items does not count.
            photoset.locus?.value == locus.toCdmLocus() && photoset.items?.size == PHOTO_COUNT_PER_LOCUS
        }
    }

    private fun isQuestionnaireCompleted(responses: List<Pair<List<CDMQuestion>, List<CDMAnswer>>>): Boolean {
        // A questionnaire is complete when at least one response answers every question, matched
        // through each answer's refQuestion against the question's ownedId. A response with no
        // questions therefore counts as complete, while having no responses at all does not.
        return responses.isNotEmpty()
                && responses.any { (questions, answers) ->
            questions.all { question -> answers.any { it.refQuestion == question.ownedId } }
        }
    }
}
