/*
 * Works out which remote check status to show for one check request and returns it as a Single.
 * getCheckState first branches on whether the account is a minor. Otherwise it requires data sync
 * to be both enabled and synchronized before it loads the request and its workflow state.
 * processRequest then hands each known workflow state to a helper, which combines the stored
 * response, review, conversation status, abandon-day setting and pending-file check into a
 * RemoteCheckState. Empty lookups end as None, and errors pass through maybeDataIntegrityError
 * before they reach the subscriber.
 */
package com.privario.remotecheck.home.provider

import android.annotation.SuppressLint
import com.privario.cdm.CDMRecipientCheckClinicalReview
import com.privario.cdm.CDMRecipientCheckClinicalReviewOutcome
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckState
import com.privario.cdm.CDMRecipientCheckWorkflow
import com.privario.cdm.CDMRecipientCheckWorkflowState
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.value
import com.privario.cds.toDateInfo
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.RemoteCheckSettingsDao
import com.privario.remotecheck.core.data.getCheckState
import com.privario.remotecheck.core.data.getResponse
import com.privario.remotecheck.core.storage.ReadOnlyFileStorage
import com.privario.remotecheck.core.utils.maybeDataIntegrityError
import com.privario.remotecheck.home.model.ClinicalAssessment
import com.privario.remotecheck.home.model.RemoteCheckState
import com.privario.remotecheck.home.model.RemoteCheckState.Abandoned
import com.privario.remotecheck.home.model.RemoteCheckState.Available
import com.privario.remotecheck.home.model.RemoteCheckState.Completed
import com.privario.remotecheck.home.model.RemoteCheckState.MinorAccount
import com.privario.remotecheck.home.model.RemoteCheckState.Reviewed
import com.privario.remotecheck.home.model.RemoteCheckState.Started
import com.privario.remotecheck.home.util.getNow
import com.privario.remotecheck.home.util.toCalendar
import com.privario.remotecounselling.data.RemoteCounsellingDao
import com.privario.sabretooth.data.DataSyncDao
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.toNullable

import io.reactivex.Maybe
import io.reactivex.Single

import java.util.Calendar

/**
 * The provider keeps no state beyond these injected sources, so each getCheckState call reads
 * current stored data again.
 */
class CheckStateProvider(private val remoteCheckDao: RemoteCheckDao,
                         private val remoteCounsellingDao: RemoteCounsellingDao,
                         private val dataSyncDao: DataSyncDao,
                         private val fileStorage: ReadOnlyFileStorage,
                         private val frameworkDependency: FrameworkDependency,
                         private val settingsDao: RemoteCheckSettingsDao) {
    /**
     * Emits true only when fileStorage reports no pending files. Callers use it to choose between
     * a completed state and PendingUpload.
     */
    @SuppressLint("CheckResult")
    private fun checkAllDataUploaded(): Single<Boolean> {
        return fileStorage.hasPendingFiles()
                .map {
                    !it
                }
    }

    /**
     * A null review, a null outcome or any outcome other than the two listed gives
     * VISIT_NOT_REQUIRED, so an unexpected outcome never asks for a visit.
     */
    private fun getAssessment(review: CDMRecipientCheckClinicalReview?): ClinicalAssessment {
        return when (review?.outcome?.value) {
            CDMRecipientCheckClinicalReviewOutcome.CLINIC_VISIT_REQUIRED -> {
                ClinicalAssessment.VISIT_REQUIRED
            }
            CDMRecipientCheckClinicalReviewOutcome.REMOTE_ASSIST_LIVE_SESSION_REQUIRED -> {
                ClinicalAssessment.REMOTE_ASSIST_SESSION_REQUIRED
            }
            else -> {
                ClinicalAssessment.VISIT_NOT_REQUIRED
            }
        }
    }

    /**
     * Loads the request, then its check state, and pairs them. If either lookup is empty the Maybe
     * completes empty, and getCheckState then turns that into None through toSingle.
     */
    private fun getState(id: CDMRootIdentifier<out CDMRecipientCheckRequest>): Maybe<Pair<CDMRecipientCheckState, CDMRecipientCheckRequest>> {
        return remoteCheckDao.getRequest(id)
                .flatMap { request ->
                    remoteCheckDao.getCheckState(request)
                            .map { state ->
                                Pair(state, request)
                            }
                }
    }

    /**
     * Minor accounts skip the workflow and only report unread messages. An empty conversation
     * status lookup gives MinorAccount(false), so this branch emits a value unless a lookup
     * errors.
     */
    @SuppressLint("CheckResult")
    private fun processMinorAccount(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Maybe<MinorAccount> {
        return remoteCounsellingDao.getConversationStatus(checkRequestId)
                .map {
                    MinorAccount(it.hasUnreadMessages)
                }
                .defaultIfEmpty(MinorAccount(false))
    }

    /**
     * Needs both a review and a conversation status. If either lookup is empty the result is None,
     * not a Reviewed state without conversation data.
     */
    @SuppressLint("CheckResult")
    private fun processPendingAcknowledgement(state: CDMRecipientCheckState, checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Maybe<RemoteCheckState> {
        return remoteCheckDao.getReview(state)
                .flatMap { review ->
                    remoteCounsellingDao.getConversationStatus(checkRequestId)
                            .flatMap {
                                Maybe.just<RemoteCheckState>(Reviewed(review.end.toDateInfo(Calendar.getInstance()),
                                        getAssessment(review),
                                        review.feedbackToRecipient,
                                        it,
                                        state))
                            }
                }
                .defaultIfEmpty(RemoteCheckState.None)
    }

    /**
     * A started response becomes Abandoned once its start is more than the configured number of
     * days in the past. For example, with 7 days and now on day 20, the cutoff is day 13: a start
     * on day 12 gives Abandoned, and a start on day 14 gives Started. A missing response gives
     * None.
     */
    private fun processResponseStarted(request: CDMRecipientCheckRequest, state: CDMRecipientCheckState): Maybe<RemoteCheckState> {
        return remoteCheckDao.getResponse(request)
                .flatMap { response ->
                    settingsDao.getRemoteCheckAbandonDays().map { noOfDays ->
                        val startResponse = response.start.toDateInfo(Calendar.getInstance())
                        // Now is taken in the response start's own time zone, so that both sides
                        // of the comparison use the same zone.
                        val today = getNow(startResponse.timeZone, frameworkDependency)
                        // Moving now back by noOfDays gives the same test as checking whether
                        // start plus noOfDays lies before now. With 0 days, any start earlier than
                        // now counts as abandoned.
                        today.add(Calendar.DAY_OF_YEAR, -noOfDays)
                        val lastDateToValidateOldResponse = startResponse.toCalendar()

                        // The comparison is strict, so a start that falls exactly on the cutoff
                        // still counts as Started.
                        if (lastDateToValidateOldResponse < today) {
                            Abandoned(state)
                        } else {
                            Started(state, response)
                        }
                    }.toMaybe()
                }
                .defaultIfEmpty(RemoteCheckState.None)
    }

    /**
     * Requires a stored response. The conversation status is made optional through
     * toOptionalSingle, so a missing conversation gives Completed with a null status rather than
     * None. While files are still pending, the result is PendingUpload instead.
     */
    @SuppressLint("CheckResult")
    private fun processPendingReview(request: CDMRecipientCheckRequest): Maybe<RemoteCheckState> {
        return remoteCheckDao.getResponse(request)
                .flatMap { response ->
                    remoteCounsellingDao.getConversationStatus(request.id).toOptionalSingle().flatMapMaybe { conversationStatus ->
                        checkAllDataUploaded().map {
                            if (it) {
                                Completed(response.end.toDateInfo(Calendar.getInstance()), conversationStatus.toNullable())
                            } else {
                                RemoteCheckState.PendingUpload
                            }
                        }.toMaybe()
                    }
                }
                .defaultIfEmpty(RemoteCheckState.None)
    }

    /**
     * Dispatches on the workflow state. PENDING_RESPONSE is answered at once with Available,
     * carrying the scheduled start and end. Any state not listed here maps to None.
     */
    @SuppressLint("CheckResult")
    private fun processRequest(id: CDMRootIdentifier<out CDMRecipientCheckRequest>): Maybe<RemoteCheckState> {
        return getState(id)
                .flatMap { (state, request) ->
                    when (state.state.value) {
                        CDMRecipientCheckWorkflowState.PENDING_RESPONSE -> {
                            Maybe.just(Available(request.scheduledStart.toDateInfo(Calendar.getInstance()), request.scheduledEnd.toDateInfo(Calendar.getInstance()), state))
                        }
                        CDMRecipientCheckWorkflowState.RESPONSE_STARTED -> {
                            processResponseStarted(request, state)
                        }
                        CDMRecipientCheckWorkflowState.PENDING_REVIEW -> {
                            processPendingReview(request)
                        }
                        CDMRecipientCheckWorkflowState.REVIEW_STARTED -> {
                            processReviewStarted(request)
                        }
                        CDMRecipientCheckWorkflowState.PENDING_ACKNOWLEDGEMENT -> {
                            processPendingAcknowledgement(state, id)
                        }
                        CDMRecipientCheckWorkflowState.DONE -> {
                            processRequestDone(request)
                        }
                        else -> {
                            Maybe.just(RemoteCheckState.None)
                        }
                    }
                }
    }

    /**
     * The pending-file check runs first and the workflow type is inspected afterwards. BASELINE
     * gives BaselineCompleted once uploads finish, and REGULAR gives None. Both give PendingUpload
     * while files are pending. Other workflow types give None even when files are pending.
     */
    @SuppressLint("CheckResult")
    private fun processRequestDone(request: CDMRecipientCheckRequest): Maybe<RemoteCheckState> {
        return checkAllDataUploaded().map {
            when (request.workflow.value) {
                CDMRecipientCheckWorkflow.BASELINE -> {
                    if (it) {
                        RemoteCheckState.BaselineCompleted
                    } else {
                        RemoteCheckState.PendingUpload
                    }
                }
                CDMRecipientCheckWorkflow.REGULAR -> {
                    if (it) {
                        RemoteCheckState.None
                    } else {
                        RemoteCheckState.PendingUpload
                    }
                }
                else -> {
                    RemoteCheckState.None
                }
            }
        }.toMaybe()
    }

    /**
     * Same lookups as processPendingReview but without the upload check: a stored response always
     * yields Completed, with the conversation status or null. A missing response gives None.
     */
    @SuppressLint("CheckResult")
    private fun processReviewStarted(request: CDMRecipientCheckRequest): Maybe<RemoteCheckState> {
        return remoteCheckDao.getResponse(request)
                .flatMap { response ->
                    remoteCounsellingDao.getConversationStatus(request.id).toOptionalSingle().map { conversationStatus ->
                        val checkState: RemoteCheckState = Completed(
                                response.end.toDateInfo(Calendar.getInstance()),
                                conversationStatus.toNullable()
                        )

                        checkState
                    }.toMaybe()
                }
                .defaultIfEmpty(RemoteCheckState.None)
    }

    /**
     * Public entry point. Every path ends in a Single: empty results become None through toSingle,
     * and errors anywhere in the chain are mapped by maybeDataIntegrityError and then re-emitted.
     */
    fun getCheckState(id: CDMRootIdentifier<out CDMRecipientCheckRequest>): Single<RemoteCheckState> {
        return remoteCheckDao.isAccountMinor()
                .flatMap { isAccountMinor ->
                    if (isAccountMinor) {
                        processMinorAccount(id)
                    } else {
                        // The synchronized flag is read only when sync is enabled. Otherwise
                        // Maybe.just(false) skips that lookup.
                        dataSyncDao.dataSyncEnabled
                                .flatMap { isDataSyncEnabled ->
                                    if (isDataSyncEnabled) {
                                        dataSyncDao.dataSyncSettingSynchronized
                                    } else {
                                        Maybe.just(false)
                                    }
                                }
                                .flatMap { isDataSyncEnabledAndSynchronized ->
                                    if (isDataSyncEnabledAndSynchronized) {
                                        processRequest(id)
                                    } else {
                                        // Both a disabled sync and an enabled but not yet
                                        // synchronized setting end here, so the request itself is
                                        // never loaded in either case.
                                        Maybe.just(RemoteCheckState.DataSyncNotEnabled)
                                    }
                                }
                    }
                }
                .onErrorResumeNext { e: Throwable ->
                    Maybe.error(e.maybeDataIntegrityError())
                }.toSingle(RemoteCheckState.None)
    }
}
