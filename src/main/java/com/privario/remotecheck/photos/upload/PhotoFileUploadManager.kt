/*
 * Uploads locally stored pending photos and publishes progress as a State stream that replays the
 * latest value to new subscribers. scheduleUpload and onUploadRequired only schedule background
 * work under WORK_TAG, and only when canSchedule reports no upload in progress. upload() does the
 * transfer: it reads pending photos, requests one upload URL per photo, uploads the files one at a
 * time, and deletes each file once it is uploaded. It then repeats until storage reports none left
 * or an error stops it. cancelUpload cancels the tagged work, and startAutoUploadWhenLoggedIn
 * schedules or cancels according to login state.
 */
package com.privario.remotecheck.photos.upload

import androidx.annotation.WorkerThread
import com.privario.account.AccountManager
import com.privario.account.AccountState
import com.privario.atlas.Atlas
import com.privario.atlas.model.AtlasMediaCredentialsRequest_1_0
import com.privario.cdm.CDMMedia
import com.privario.common.util.SLog
import com.privario.common.util.Sabretooth
import com.privario.remotecheck.core.manager.FileUploadManager
import com.privario.remotecheck.core.manager.FileUploadManager.State
import com.privario.remotecheck.photos.model.Photo
import com.privario.remotecheck.photos.storage.PhotoFileStorage
import com.privario.remotecheck.photos.utils.highFidelityUploadUrl
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicBoolean

class PhotoFileUploadManager(private val atlas: Atlas,
                             private val accountManager: AccountManager,
                             private val fileStorage: PhotoFileStorage,
                             private val workScheduler: WorkScheduler,
                             private val fileUploader: FileUploader) : FileUploadManager {

    /**
     * WORK_TAG is the tag for scheduling, checking and cancelling work, so all three calls must
     * use the same value.
     */
    companion object {
        private const val WORK_TAG: String = "photo_upload"
    }

    /**
     * The setter is private so the state only changes through updateState, which also pushes the
     * new value to currentStateObservable.
     */
    override var currentState: State = State.IDLE
        private set
    /**
     * The subject is seeded with IDLE, so a new subscriber gets the current state at once.
     */
    override val currentStateObservable: Observable<State> = BehaviorSubject.createDefault(currentState)

    /**
     * The flag is true while a scheduling chain from onUploadRequired is in flight, so it admits
     * only one chain at a time.
     */
    private var schedulingWork: AtomicBoolean = AtomicBoolean(false)
    /**
     * The flag is true while cancelWork runs, and canSchedule reads it to wait for idle instead of
     * refusing.
     */
    private var cancellingWork: Boolean = false

    /**
     * Holds the scheduling, pending-check and cancel subscriptions, and cancelUpload clears them
     * all.
     */
    private val disposables = CompositeDisposable()

    /**
     * Little helper class to help with finally determining if our upload should succeed
     */
    private data class UploadState(var hasUploadedFiles: Boolean = false,
                                   var noPendingPhotos: Boolean = false,
                                   var hasError: Boolean = false)

    /**
     * Errors are logged here but still propagate to the caller.
     */
    private fun getPendingPhotos(): Single<List<Photo>> {
        return fileStorage.getPendingPhotos()
                .doOnError {
                    logError("Photo: error getting pending photos: ${it.message}", it)
                }
    }

    /**
     * Requests "put" credentials for all media in one call and keeps the URLs in the same order as
     * the media.
     */
    private fun getUploadUrls(media: List<CDMMedia>): Single<List<String>> {
        val request = AtlasMediaCredentialsRequest_1_0(media, "put")
        logDebug("Photo: request upload URLs")
        return atlas
                .endpoint
                .post5MediaCredentials(request)
                .doOnSubscribe { updateState(State.REQUESTING_CREDENTIALS) }
                .flatMap {
                    // Each response must match the media at the same index. For example, media [A,
                    // B] with responses [A, C] throws IncorrectCredentialsError at index 1, which
                    // fails the whole Single.
                    val urls = it.mediaResponses.mapIndexed { index, mediaResponse ->
                        if (mediaResponse.id != media[index].id) {
                            throw IncorrectCredentialsError()
                        }
                        mediaResponse.highFidelityUploadUrl ?: throw UrlNotAvailableError()
                    }
                    Single.just(urls)
                }
                .doOnError {
                    logError("Photo: error on request upload URLs", it)
                }
    }

    /**
     * Reports true only when the state is IDLE or FINISHED_UPLOADING and the scheduler also has no
     * work queued or running under WORK_TAG.
     */
    private fun isIdle(): Single<Boolean> {
        return if (!isIdle(currentState)) {
            // Upload is ongoing - no need to schedule more work
            Single.just(false)
        } else {
            workScheduler.hasScheduledOrRunningWork(WORK_TAG)
                    .map { !it } // Verify that there is no scheduled work either
        }
    }

    private fun isIdle(state: State): Boolean {
        return state == State.IDLE || state == State.FINISHED_UPLOADING
    }

    // region Logging

    var eventListener: EventListener? = null

    /**
     * SLog receives the raw pattern and arguments, while the listener receives the message already
     * formatted with INTERNAL_LOCALE.
     */
    private fun logDebug(message: String, vararg args: Any?) {
        SLog.d(message, *args)
        eventListener?.onDebugEvent(String.format(Sabretooth.INTERNAL_LOCALE, message, *args))
    }

    /**
     * The message is passed through unformatted, and the throwable may be null.
     */
    private fun logError(message: String, throwable: Throwable? = null) {
        SLog.e(message, throwable)
        eventListener?.onErrorEvent(message, throwable)
    }

    // endregion

    @Synchronized
    private fun onUploadRequired() {
        // If a chain is already in flight, this call is dropped rather than queued, and doFinally
        // clears the flag when the chain ends.
        if (schedulingWork.compareAndSet(false, true)) {
            disposables += canSchedule()
                    .flatMap { canSchedule ->
                        if (canSchedule) {
                            // scheduleWork completes without a value, so toSingleDefault(true)
                            // turns success into true for the subscriber.
                            workScheduler
                                    .scheduleWork(WORK_TAG, FileUploadManagerWorker::class.java)
                                    .toSingleDefault(true)
                                    .subscribeOn(Schedulers.single())
                        } else {
                            Single.just(false)
                        }
                    }
                    .doFinally { schedulingWork.set(false) }
                    .subscribe({ scheduled ->
                        if (scheduled) {
                            logDebug("Photo: upload scheduled")
                            // After scheduling, the state shows the upload is waiting for the
                            // scheduled work to run.
                            updateState(State.WAITING_FOR_REACHABILITY)
                        } else {
                            logDebug("Photo: upload required, not idle, state: %s", currentState.toString())
                        }
                    }, {
                        logError("Photo: error scheduling upload", it)
                    })
        }
    }

    /**
     * currentState is assigned before the emit, so subscribers that read currentState see the new
     * value.
     */
    private fun updateState(value: State) {
        currentState = value
        logDebug("Photo: upload state: %s", value.toString())
        (currentStateObservable as BehaviorSubject<State>).onNext(currentState)
    }

    /**
     * One UploadState instance is passed through every recursive pass. For example, with 3 photos
     * that all upload and delete, hasUploadedFiles becomes true and the method recurses. The next
     * read returns an empty list, which sets noPendingPhotos.
     */
    private fun uploadIfHaveFiles(uploadState: UploadState = UploadState()): Single<UploadState> {
        return getPendingPhotos()
                .flatMap { photos ->
                    if (photos.isEmpty()) {
                        logDebug("Photo: no pending photos to upload")
                        uploadState.noPendingPhotos = true
                        Single.just(uploadState)
                    } else {
                        logDebug("Photo: upload %d file(s)", photos.size)
                        getUploadUrls(photos.map { it.media })
                                .flatMapObservable { urls ->
                                    val pairs = urls.zip(photos)
                                    Observable.fromIterable(pairs)
                                }
                                .concatMap { pair ->
                                    val url = pair.first
                                    val photo = pair.second
                                    // concatMap uploads the files one after another in URL order,
                                    // and each subscription sets UPLOADING_FILE.
                                    fileUploader.upload(photo.file, url)
                                            .doOnSubscribe {
                                                updateState(State.UPLOADING_FILE)
                                                logDebug("Photo: uploading %s", photo.file.name)
                                            }
                                            .onErrorReturn {
                                                logError("Photo: error on upload", it)
                                                false
                                            }
                                            .flatMapObservable { uploaded ->
                                                if (uploaded) {
                                                    // A file is counted as uploaded only after it has
                                                    // also been deleted from storage.
                                                    fileStorage.deletePhoto(photo.file)
                                                            .flatMapObservable {
                                                                if (it) {
                                                                    uploadState.hasUploadedFiles = true
                                                                } else {
                                                                    logError("Photo: error deleting ${photo.file.name}")
                                                                    uploadState.hasError = true
                                                                }
                                                                Observable.just(uploadState)
                                                            }
                                                } else {
                                                    logError("Photo: error uploading ${photo.file.name}")
                                                    uploadState.hasError = true
                                                    Observable.just(uploadState)
                                                }
                                            }
                                }
                                .takeWhile { !uploadState.hasError }
                                .last(uploadState)
                                .flatMap {
                                    if (!uploadState.hasError) {
                                        // The method recurses to pick up photos added while this
                                        // pass was running.
                                        uploadIfHaveFiles(uploadState)
                                    } else {
                                        Single.just(uploadState)
                                    }
                                }
                    }
                }
                .onErrorReturn {
                    uploadState.hasError = true
                    uploadState
                }
    }

    //region - Upload Public API

    @WorkerThread
    override fun upload(): Single<Boolean> {
        return uploadIfHaveFiles()
                .map { uploadState ->
                    val state = if (!uploadState.hasError) {
                        if (uploadState.hasUploadedFiles && uploadState.noPendingPhotos) {
                            logDebug("Photo: upload complete")
                            State.FINISHED_UPLOADING
                        } else {
                            State.IDLE
                        }
                    } else {
                        logDebug("Photo: reschedule upload")
                        State.WAITING_FOR_REACHABILITY
                    }

                    updateState(state)
                    !uploadState.hasError
                }
                .doOnDispose {
                    logDebug("Photo: upload disposed")
                    updateState(State.IDLE)
                }
    }

    @Synchronized
    override fun cancelUpload() {
        logDebug("Photo: cancel upload")
        // Clearing first disposes any in-flight scheduling chain or pending-photo check before the
        // work is cancelled.
        disposables.clear()
        // cancellingWork is set before the cancel subscribes and reset in doFinally, so
        // canSchedule waits for idle during that window.
        cancellingWork = true
        disposables += workScheduler
                .cancelWork(WORK_TAG)
                .doFinally { cancellingWork = false }
                .subscribeOn(Schedulers.single())
                .subscribe({
                    // FINISHED_UPLOADING is kept rather than overwritten with IDLE.
                    if (!isIdle(currentState)) {
                        updateState(State.IDLE)
                    }
                    logDebug("Photo: upload cancelled")
                }, {
                    logError("Photo: error cancelling upload", it)
                })
    }

    @Synchronized
    override fun scheduleUpload(addedNewFile: Boolean) {
        if (addedNewFile) {
            // Whether work can be scheduled is checked in onUploadRequired
            onUploadRequired()
        } else {
            // Work is only scheduled when storage actually holds pending photos, and lookup errors
            // are ignored by the empty handler.
            disposables += getPendingPhotos()
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        logDebug("Photo: pending photos: %d", it.size)

                        if (it.isNotEmpty()) {
                            onUploadRequired()
                        }
                    }, {})
        }
    }

    /**
     * When not idle and no cancel is running, this returns false. During a cancel it instead waits
     * for the first idle state and then returns true.
     */
    private fun canSchedule(): Single<Boolean> {
        return isIdle()
                .flatMap { idle ->
                    if (idle) {
                        Single.just(true)
                    } else {
                        if (cancellingWork) {
                            currentStateObservable
                                    .map { isIdle(it) }
                                    .filter { it }
                                    .take(1)
                                    .single(true)
                        } else {
                            Single.just(false)
                        }
                    }
                }
    }

    /**
     * This flag makes startAutoUploadWhenLoggedIn subscribe at most once.
     */
    private var isStarted = false

    @Synchronized
    override fun startAutoUploadWhenLoggedIn() {
        if (isStarted) {
            return
        }
        isStarted = true

        val isLoggedIn: Observable<Boolean> = accountManager.accountStateObservable
                .map { it == AccountState.LoggedIn }

        // The user counts as logged in when retrieveAccessToken returns a token. The check runs on
        // the io scheduler.
        val isLoggedInCurrently: Observable<Boolean> = accountManager.retrieveAccessToken()
                .isEmpty()
                .map { !it }
                .toObservable()
                .subscribeOn(Schedulers.io())

        // The token check is emitted before any account state change. distinctUntilChanged then
        // drops repeats; for example, a token found followed by LoggedIn schedules only once.
        isLoggedIn.startWith(isLoggedInCurrently)
                .distinctUntilChanged()
                .subscribe {
                    if (it) {
                        scheduleUpload()
                    } else {
                        cancelUpload()
                    }
                }
    }

    //endregion

    interface EventListener {
        /**
         * Receives the debug message already formatted with its arguments.
         */
        fun onDebugEvent(message: String)

        /**
         * Receives the error message as given, with an optional cause.
         */
        fun onErrorEvent(message: String, throwable: Throwable?)
    }
}
