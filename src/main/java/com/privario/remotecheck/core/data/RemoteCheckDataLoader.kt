/*
 * Fetches remote-check data in the background through the DAO and keeps none of the results.
 * loadData is the entry point: it disposes whatever the previous call started, then launches six
 * independent chains on the io scheduler, and each chain swallows its own errors. The first chain
 * runs loadRequestData for the current check request and then for the previous request it
 * references. loadRequestData walks from a request to its response, then its task requests, then
 * their task responses, and fetches questionnaire answers or clinical observations for each one.
 * All subscriptions are held in one shared container, so a later loadData call can cancel them.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMClinicalObservationTaskResponse
import com.privario.cdm.CDMQuestionnaireTaskResponse
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cds.CompositeException
import com.privario.remotecheck.core.provider.DataSharingConsentProvider
import com.privario.remotecheck.core.utils.getQuestionsAnswers
import com.privario.remotecheck.core.utils.getResponseObservation
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.rx.plusAssign
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.concatAll
import io.reactivex.schedulers.Schedulers

class RemoteCheckDataLoader(
    private val remoteCheckDao: RemoteCheckDao,
    private val processorDao: ProcessorDao,
    override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
) : BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

    /**
     * Owns every subscription that loadData starts; clearing it disposes them all.
     */
    private val disposables = CompositeDisposable()

    @Suppress("ComplexMethod")
    private fun loadRequestData(cdmCheckRequest: CDMRecipientCheckRequest): Completable {
        // Task requests run strictly one after another through concatAll. If any fetch fails, the
        // remaining tasks are skipped and the trailing onErrorComplete turns the failure into
        // completion, so callers never see an error. Response types other than questionnaire or
        // clinical observation complete at once, and a single compositeException instance is
        // passed to every helper call for this request.
        return remoteCheckDao.getResponse(cdmCheckRequest).flatMapCompletable { cdmRecipientCheckResponse ->

            remoteCheckDao.getTaskRequests(cdmCheckRequest)
                .flatMapCompletable { cdmTaskRequests ->
                    val compositeException = CompositeException()

                    cdmTaskRequests
                        .map { request ->
                            remoteCheckDao.getTaskResponses(request, cdmRecipientCheckResponse)
                                .flatMapCompletable { taskResponse ->

                                    // NOTE: Defensively refresh the questionnaires and clinical observations
                                    // associated with the different request types
                                    // Update logic as needed when adding / removing TaskRequest support
                                    (when (taskResponse) {
                                        is CDMQuestionnaireTaskResponse ->
                                            remoteCheckDao
                                                .getQuestionsAnswers(taskResponse, compositeException)
                                        is CDMClinicalObservationTaskResponse ->
                                            remoteCheckDao
                                                .getResponseObservation(taskResponse, compositeException)
                                        else -> return@flatMapCompletable Completable.complete()
                                    }).ignoreElement()
                                }
                        }
                        .concatAll()
                }
        }.subscribeOn(Schedulers.io()).onErrorComplete()
    }

    /**
     * Load other data that has been requested.
     */
    fun loadData() {
        // Disposes loads still running from an earlier call, so repeated calls do not run side by
        // side.
        disposables.clear()

        // loadRequestData ends with onErrorComplete, so the previous request is still loaded when
        // the current one fails. When there is no previous request id, the chain just completes.
        disposables += remoteCheckDao.getCurrentRequest().flatMapCompletable { currentRequest ->
            (loadRequestData(currentRequest).andThen
                    (currentRequest.refPreviousRequest?.owned?.let { prevRequestId ->
                        remoteCheckDao.getRequest(prevRequestId).flatMapCompletable { prevRequest ->
                            loadRequestData(prevRequest)
                        }
                    } ?: Completable.complete()))
        }
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()

        // getCurrentRequest is a Maybe, so with no current request no consent lookup runs; the
        // consent value itself is discarded.
        disposables += remoteCheckDao
            .getCurrentRequest().flatMap { checkRequest ->
                DataSharingConsentProvider(remoteCheckDao)
                    .getDataSharingConsent(checkRequest.id).toMaybe()
            }
            .subscribeOn(Schedulers.io())
            .ignoreElement()
            .onErrorComplete()
            .subscribe()

        // This chain and the ones after it only trigger their DAO reads; each emitted value is
        // dropped, and any error ends the chain silently.
        disposables += remoteCheckDao
            .getAuditData()
            .subscribeOn(Schedulers.io())
            .ignoreElement()
            .onErrorComplete()
            .subscribe()

        disposables += remoteCheckDao
            .getRemoteCareConfiguration()
            .subscribeOn(Schedulers.io())
            .ignoreElement()
            .onErrorComplete()
            .subscribe()

        disposables += remoteCheckDao
            .isAccountMinor()
            .subscribeOn(Schedulers.io())
            .ignoreElement()
            .onErrorComplete()
            .subscribe()

        disposables += remoteCheckDao
            .getRootPersonId()
            .subscribeOn(Schedulers.io())
            .ignoreElement()
            .onErrorComplete()
            .subscribe()
    }
}
