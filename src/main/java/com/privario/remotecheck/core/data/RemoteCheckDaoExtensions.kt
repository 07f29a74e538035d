package com.privario.remotecheck.core.data

import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRecipientCheckState
import com.privario.cdm.CDMRecipientCheckWorkflowState
import com.privario.cdm.CDMRecipientCheckWorkflowState.CANCELLED
import com.privario.cdm.CDMRecipientCheckWorkflowState.DONE
import com.privario.cdm.CDMRecipientCheckWorkflowState.PENDING_ACKNOWLEDGEMENT
import com.privario.cdm.CDMRecipientCheckWorkflowState.PENDING_RESPONSE
import com.privario.cdm.CDMRecipientCheckWorkflowState.PENDING_REVIEW
import com.privario.cdm.CDMRecipientCheckWorkflowState.RESPONSE_STARTED
import com.privario.cdm.CDMRecipientCheckWorkflowState.REVIEW_STARTED
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.RecognisedEnum
import com.privario.cdm.asCDMEnumValue
import com.privario.cdm.copy
import com.privario.cdm.fromDate
import com.privario.cdm.now
import com.privario.cdm.value
import com.privario.cds.cdmIdentifier
import com.privario.cds.ownedId
import com.privario.common.util.SLog
import com.privario.remotecheck.core.model.DeviceInformation
import com.privario.remotecheck.core.utils.isAshaRequired
import com.privario.sabretooth.connection.SpapiConnector
import io.reactivex.Completable
import io.reactivex.Maybe
import java.util.Date
import java.util.UUID

/*
    Provides a set of useful extensions to the underlying data access to make common operations
    easier.
 */

/**
 * Return the current check request to be processed
 */
fun RemoteCheckDao.getCurrentRequest(): Maybe<CDMRecipientCheckRequest> =
    getRequests().flatMap { requests ->
        requests.firstOrNull()?.let { Maybe.just(it) }
            ?: Maybe.empty()
    }

/**
 * Get the recipient check state for the given request
 */
fun RemoteCheckDao.getCheckState(request: CDMRecipientCheckRequest) =
    getCheckState(request.refState)

/**
 * Return the response for the given request.
 * @return the response for the given request or an empty maybe if no response was found.
 */
fun RemoteCheckDao.getResponse(request: CDMRecipientCheckRequest): Maybe<CDMRecipientCheckResponse> =
    getCheckState(request).flatMap { state ->
        state.refResponse?.let { getResponse(it) } ?: Maybe.empty()
    }

/**
 * Move a check that is pending acknowledgement to the DONE workflow state. Checks in any other
 * state are left unchanged.
 *
 * @return completable operation
 */
fun RemoteCheckDao.acknowledgeReview(
    request: CDMRecipientCheckRequest,
    state: CDMRecipientCheckState
) =
    when (state.state.value) {
        // Every enum constant is listed rather than using else, so adding a workflow state makes
        // this when non-exhaustive and forces a decision here; null covers an unrecognised stored
        // value.
        null, RESPONSE_STARTED, PENDING_RESPONSE, PENDING_REVIEW, REVIEW_STARTED, DONE, CANCELLED ->
            Completable.complete()
        PENDING_ACKNOWLEDGEMENT ->
            updateWorkflowState(request, DONE)
    }

/**
 * Return true if any of the task requests of the check requires a sound processor.
 */
fun RemoteCheckDao.isSoundProcessorRequired(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>) =
    getRequest(checkRequestId)
        .flatMap { getTaskRequests(it) }
        .map { requests ->
            requests.any { it.isAshaRequired() }
        }

/**
 * Create a new response to record the results of this check and link it to the check state.
 */
fun RemoteCheckDao.createResponse(request: CDMRecipientCheckRequest): Completable {
    // Start and end begin equal; end is overwritten when the check completes.
    val now = CDMDateTime.fromDate(Date())
    val response =
        CDMRecipientCheckResponse(now, now, request.belongsTo, CDMRootIdentifier(UUID.randomUUID()))

    // The response row is inserted before the state points at it, so the state never references a
    // response that was not written; if the insert fails the state is left untouched.
    return insertResponse(response)
        .andThen(updateCheckState(request.refState) {
            // The state moves to RESPONSE_STARTED together with the link, which is the only state
            // completeCheck acts on.
            it.copy(
                state = RecognisedEnum(RESPONSE_STARTED),
                refResponse = response.ownedId
            )
        })
}

/**
 * Move a check whose response was started to the PENDING_REVIEW workflow state and set the end
 * time of its response. Checks in any other state are left unchanged.
 *
 * @return completable operation
 */
private fun RemoteCheckDao.completeCheck(request: CDMRecipientCheckRequest, state: CDMRecipientCheckState) =
    when (state.state.value) {
        // All states other than RESPONSE_STARTED complete without writing, so calling this twice
        // only moves the check to PENDING_REVIEW once.
        null, PENDING_ACKNOWLEDGEMENT, PENDING_RESPONSE, PENDING_REVIEW, REVIEW_STARTED, DONE, CANCELLED ->
            Completable.complete()
        RESPONSE_STARTED ->
            updateWorkflowState(request, PENDING_REVIEW)
                .andThen(state.refResponse?.let { ref ->
                    updateResponse(ref) {
                        // The response's start stays as set in createResponse; only its end is
                        // stamped here, giving the check's completion time read by
                        // getCheckCompletedTime.
                        it.copy(end = CDMDateTime.now())
                    }
                } ?: Completable.complete())
    }

/**
 * Any failure is logged and swallowed, so callers always see completion even when nothing was
 * written; an unknown checkId also just completes.
 */
fun RemoteCheckDao.completeCheck(checkId: CDMRootIdentifier<out CDMRecipientCheckRequest>) =
    getRequest(checkId)
        .flatMapCompletable { request ->
            getCheckState(request.refState).flatMapCompletable { state ->
                completeCheck(request, state)
            }
        }
        .doOnError { SLog.e("Failed to write Remote Check completed state", it) }
        .onErrorComplete()

/**
 * Both connector values are force-unwrapped, so this throws if the device configuration or device
 * number has not been read yet.
 */
fun RemoteCheckDao.getDeviceInformation(connector: SpapiConnector): Maybe<DeviceInformation> =
    ensureDeviceConfiguration(connector.deviceConfiguration.value!!).map { config ->
        DeviceInformation(connector.deviceNumber.value!!.cdmIdentifier, config)
    }

/**
 * Return the end date-time of the check's response, or an empty maybe if the check
 * has no response.
 */
fun RemoteCheckDao.getCheckCompletedTime(checkId: CDMRootIdentifier<out CDMRecipientCheckRequest>) =
    getRequest(checkId)
        .flatMap { request ->
            getCheckState(request.refState).flatMap { state ->
                state.refResponse?.let { id ->
                    getResponse(id).map { response -> response.end }
                } ?: Maybe.empty()
            }
        }

private fun RemoteCheckDao.updateWorkflowState(
    request: CDMRecipientCheckRequest,
    workflowState: CDMRecipientCheckWorkflowState
) = updateCheckState(request.refState) {
    // asCDMEnumValue wraps the target state in the form stored in the check state.
    it.copy(state = workflowState.asCDMEnumValue)
}.doOnError {
    // The error is only logged here and still propagates to the caller.
    SLog.w("Error updating workflow state to %s", workflowState)
}
