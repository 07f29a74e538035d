/*
 * Records the photos taken during one photograph task of a remote check as clinical photosets, one
 * per locus, saved through RemoteCheckDao. The only way to get an instance is the companion
 * create, which resolves the check request, its response and the matching task request. Photosets
 * are loaded from the dao once and then kept in memory. add either appends to the cached photoset
 * for a locus or creates a new photoset together with a task response that points at it.
 * registerLocusStart records a start time that the next newly created photoset uses as its date.
 */
package com.privario.remotecheck.photos.storage

import com.privario.cdm.CDMClinicalObservationTaskResponse
import com.privario.cdm.CDMClinicalPhotoView
import com.privario.cdm.CDMClinicalPhotograph
import com.privario.cdm.CDMClinicalPhotoset
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMMedia
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMPhotographTaskRequest
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMValue
import com.privario.cdm.asCDMEnumValue
import com.privario.cdm.asCDMValue
import com.privario.cdm.copy
import com.privario.cdm.fromDate
import com.privario.cdm.value
import com.privario.cds.ownedId
import com.privario.cds.toCdmLocus
import com.privario.common.util.SLog
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.completeCheck
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.utils.ensureResponse
import com.privario.remotecheck.photos.manager.UnrecoverableInitializationError
import com.privario.remotecheck.photos.model.PhotosActivityStep
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.UUID

class PhotosCdsData private constructor(
    private val dao: RemoteCheckDao,
    private val checkId: CDMRootIdentifier<out CDMRecipientCheckRequest>,
    private val recipientCheckResponse: CDMRecipientCheckResponse,
    private val taskRequest: CDMPhotographTaskRequest
) {
    /**
     * Owner stamped on every photoset and task response this class creates.
     */
    private val recipientOwnerId = recipientCheckResponse.belongsTo
    /**
     * Set by registerLocusStart and used once, as the date of the next photoset that addPhotoToCdm
     * creates, then reset to null. If it is null, the current time is used instead.
     */
    private var locusStartTime: Date? = null

    /**
     * Get Locus -> CDMClinicalPhotoset map
     */
    private var photosets: BiPair.Nullable<CDMClinicalPhotoset>? = null

    /**
     * Resolves the photosets (cache or dao), picks the photo view from the step and builds the
     * photograph. It then saves either the grown photoset or a new photoset with its response, and
     * updates the cache only after the write completes.
     */
    private fun addPhotoToCdm(
        id: CDMOwnedIdentifier<out CDMMedia>,
        step: PhotosActivityStep,
        locus: Locus
    ): Completable {
        return getPhotosets().flatMapCompletable { photosets ->
            val view = if (step == PhotosActivityStep.BEHIND_EAR) {
                CDMClinicalPhotoView.POSTERIOR
            } else {
                CDMClinicalPhotoView.IMPLANT_SITE
            }
            val photo = CDMClinicalPhotograph(view.asCDMEnumValue, id).asCDMValue
            val photoset = photosets[locus]

            // An existing photoset is copied with the photo appended, and no new response is
            // written (null). A locus without a photoset gets a fresh response and photoset.
            val (response, photosetToSave) = if (photoset != null) {
                val items = photoset.items.orEmpty().toMutableList()
                items.add(photo)
                null to photoset.copy(items = items)
            } else {
                val (response, newPhotoset) = createResponse(locus, locusStartTime, photo)
                // Cleared as soon as it is consumed, so a later new photoset does not reuse an old
                // start time.
                locusStartTime = null
                response to newPhotoset
            }

            // write an updated response
            write(response, photosetToSave).doOnComplete { photosets[locus] = photosetToSave }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Each call mints two random root ids. The response links the new photoset to the task request
     * and to the recipient check response.
     */
    private fun createResponse(
        locus: Locus,
        photosetStartTime: Date? = null,
        vararg photos: CDMValue<CDMClinicalPhotograph>
    ): Pair<CDMClinicalObservationTaskResponse, CDMClinicalPhotoset> {
        val photoset = CDMClinicalPhotoset(
            locus.toCdmLocus().asCDMEnumValue,
            photos.toList(),
            CDMDateTime.fromDate(photosetStartTime ?: Date()),
            recipientOwnerId,
            CDMRootIdentifier(UUID.randomUUID())
        )

        val response = CDMClinicalObservationTaskResponse(
            photoset.ownedId,
            taskRequest.ownedId,
            recipientCheckResponse.ownedId,
            recipientOwnerId,
            CDMRootIdentifier(UUID.randomUUID())
        )
        return response to photoset
    }

    /**
     * Returns the cache when present. Single.defer means the dao is queried only when the cache is
     * null.
     */
    private fun getPhotosets(): Single<BiPair.Nullable<CDMClinicalPhotoset>> {
        val memMaybe = photosets?.let { Maybe.just(it) } ?: Maybe.empty()
        return memMaybe.switchIfEmpty(Single.defer { loadPhotosets() })
    }

    /**
     * Follows each task response's refObservation to its photoset and skips responses that have
     * none. For each locus it keeps only the photoset with the greatest dateTime raw string,
     * compared as text, and loci with no match map to null. The result also fills the cache.
     */
    private fun loadPhotosets(): Single<BiPair.Nullable<CDMClinicalPhotoset>> {
        return dao.getTaskResponses(taskRequest, recipientCheckResponse)
            .flatMapMaybe { response ->
                val ref = (response as CDMClinicalObservationTaskResponse).refObservation
                if (ref == null) {
                    Maybe.empty()
                } else {
                    dao.getObservation(ref, CDMClinicalPhotoset.SCHEMA)
                }
            }
            .toList()
            .map { allPhotosets ->
                SLog.d("Photo: load: photosets size: ${allPhotosets.size}")

                Locus.mapNullable { locus ->
                    val cdmLocus = locus.toCdmLocus()
                    allPhotosets
                        .filter { it.locus?.value == cdmLocus }
                        .maxByOrNull { it.dateTime.rawString }
                }.also { photosets = it }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Inserts the task response first, when there is one, then saves the photoset. With a null
     * response, only the photoset is saved.
     */
    private fun write(
        taskResponse: CDMClinicalObservationTaskResponse?,
        photoset: CDMClinicalPhotoset
    ): Completable {
        val saveResp = taskResponse?.let { dao.insertTaskResponse(it) } ?: Completable.complete()
        val savePhotoset = dao.saveObservation(photoset)
        return saveResp.andThen(savePhotoset)
    }

    fun add(media: CDMMedia, step: PhotosActivityStep, locus: Locus): Completable {
        return addPhotoToCdm(media.ownedId, step, locus)
    }

    fun completeCheck(): Completable {
        return dao.completeCheck(checkId)
    }

    /**
     * Always creates a new photoset dated with the current time, without consuming locusStartTime.
     * The cache entry is replaced only if photosets are already loaded. Otherwise the next load
     * reads the new photoset from the dao.
     */
    fun createNewTaskResponse(locus: Locus): Completable {
        val (response, photoset) = createResponse(locus)
        return write(response, photoset).doOnComplete { photosets?.set(locus, photoset) }
    }

    /**
     * Counts the items in each locus's photoset, and a missing photoset counts as 0. Example: one
     * photo behind one locus and none at the other gives a pair of 1 and 0.
     */
    fun getTakenPhotosCount(): Single<BiPair<Int>> {
        return getPhotosets().map { photosets ->
            photosets.mapToPair { it?.items?.size ?: 0 }.toNotNullable()
        }
    }

    /**
     * Call before the first photo of a locus so that its photoset is dated from this moment.
     */
    fun registerLocusStart() {
        locusStartTime = Date()
    }

    companion object {
        /**
         * Fails with UnrecoverableInitializationError when no task request has activityInfo.taskId
         * or when the match is not a CDMPhotographTaskRequest. toSingle turns an empty result into
         * a NoSuchElementException error.
         */
        fun create(dao: RemoteCheckDao, activityInfo: ActivityInfo): Single<PhotosCdsData> {
            return dao.getRequest(activityInfo.checkId)
                .flatMap { checkRequest ->
                    dao.ensureResponse(checkRequest)
                        .flatMap { checkResponse ->
                            dao.getTaskRequests(checkRequest)
                                .map { requests ->
                                    requests.firstOrNull { it.id == activityInfo.taskId }
                                        .let { it as? CDMPhotographTaskRequest ?: throw UnrecoverableInitializationError() }
                                }
                                .map { checkResponse to it }
                        }
                }
                .toSingle()
                .map { (checkResponse, taskRequest) ->
                    PhotosCdsData(
                        dao = dao,
                        checkId = activityInfo.checkId,
                        recipientCheckResponse = checkResponse,
                        taskRequest = taskRequest
                    )
                }
                .subscribeOn(Schedulers.io())
        }
    }
}
