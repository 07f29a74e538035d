/*
 * Runs a photo-capture flow of STEPS_NUMBER photos per locus, for one or two loci, as a state
 * machine over PhotosActivityState. start must complete first: it fills loci, activityInfo and
 * cdsData, then restores the locus, step and screen from the count of photos already taken. Each
 * UI event replaces state with a copy and asks the NavigationCallback to show the matching screen.
 * A captured photo goes into file storage's cache, and onKeepPhoto persists it, records it in
 * cdsData and schedules an upload. State survives repeated start calls unless the check identifier
 * changes.
 */
package com.privario.remotecheck.photos.manager

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.common.util.SLog
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.manager.FileUploadManager
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.photos.model.PhotosActivityScreen
import com.privario.remotecheck.photos.model.PhotosActivityState
import com.privario.remotecheck.photos.model.PhotosActivityStep
import com.privario.remotecheck.photos.storage.PhotoFileStorage
import com.privario.remotecheck.photos.storage.PhotosCdsData
import com.privario.sabretooth.model.Locus
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.InputStream

class PhotosActivityManager(
    private val fileStorage: PhotoFileStorage,
    private val dao: RemoteCheckDao,
    private val uploadManager: FileUploadManager
) {

    /**
     * Every use goes through ?., so events that arrive while no callback is set still update state
     * but show nothing.
     */
    private var navigationCallback: NavigationCallback? = null

    /**
     * Assigned only inside start's chain once PhotosCdsData.create succeeds, so methods that read
     * it rely on that Completable having completed.
     */
    private lateinit var cdsData: PhotosCdsData
    private lateinit var activityInfo: ActivityInfo

    private lateinit var loci: List<Locus>

    /**
     * Null until the first start, so the first start always resets state.
     */
    private var checkId: CDMRootIdentifier<out CDMRecipientCheckRequest>? = null
    /**
     * Public to read but replaced only here, always with a copy, so callers see snapshots.
     */
    var state = PhotosActivityState(currentLocus = INITIAL_LOCUS)
        private set

    init {
        SLog.d("Photo: new PhotosActivityManager")
    }

    /**
     * Each read goes back to storage for the photo most recently cached by onPhotoCaptured.
     */
    val lastPhoto: Single<InputStream> get() = fileStorage.getCachedPhoto()

    fun isBilateral() = loci.isBilateral()

    fun start(
        activityInfo: ActivityInfo,
        pairedLoci: List<Locus>,
        navigationCallback: NavigationCallback
    ): Completable {
        // Reset state when starting for a different check
        if (checkId != activityInfo.checkId) {
            // A new check discards the step, screen, flash and lens settings of the previous one.
            state = PhotosActivityState(currentLocus = INITIAL_LOCUS)
            SLog.i("Photo: PhotosActivityManager state reset")
            checkId = activityInfo.checkId
        }

        // Always start with INITIAL_LOCUS so it comes first in bilateral processing.
        loci = pairedLoci.sortedBy { if (it == INITIAL_LOCUS) 0 else 1 }

        this.activityInfo = activityInfo
        this.navigationCallback = navigationCallback

        // The chain stores the data, reads the taken-photo counts per locus, then derives the
        // resume point. Only completion is exposed to callers.
        return PhotosCdsData.create(dao, activityInfo)
            .doOnSuccess { cdsData = it }
            .flatMap { it.getTakenPhotosCount() }
            .doOnSuccess {
                SLog.d("Photo: taken photos count: %d, %d", it.right, it.left)

                // For example, on a bilateral check with right=3 and left=1, RIGHT is full, so the
                // code resumes on LEFT at stepIndex 1.
                var locus = loci[0]
                var stepIndex = it[locus]

                // Check bi-lateral complete case.
                if (loci.isBilateral() && stepIndex == STEPS_NUMBER) {
                    locus = loci[1]
                    stepIndex = it[locus]
                }

                // A full locus shows COMPLETED and keeps the earlier stepIndex. Otherwise the
                // count of photos taken becomes the next step index, and the screen is left
                // unchanged.
                state = if (stepIndex == STEPS_NUMBER) {
                    state.copy(
                        currentLocus = locus,
                        currentScreen = PhotosActivityScreen.COMPLETED
                    )
                } else {
                    state.copy(
                        currentLocus = locus,
                        stepIndex = stepIndex
                    )
                }

                // Zero photos means the locus has not begun yet, so its start is recorded here
                // once.
                if (stepIndex == 0) {
                    cdsData.registerLocusStart()
                }
            }
            .ignoreElement()
    }

    fun onPhotoCaptured(image: InputStream): Completable {
        return fileStorage.cachePhoto(image)
    }

    fun getNavigationCallback() = navigationCallback

    fun setNavigationCallback(navigationCallback: NavigationCallback?) {
        this.navigationCallback = navigationCallback
    }

    fun onFlashModeChange(flashMode: Int) {
        state = state.copy(flashMode = flashMode)
    }

    fun onLensFacingChange(lensFacing: Int) {
        state = state.copy(lensFacing = lensFacing)
    }

    fun onInstructionsContinue() {
        state = state.copy(currentScreen = PhotosActivityScreen.CAMERA)
        navigationCallback?.showCamera(true)
    }

    fun onPhotoCapturedSaveSuccess() {
        state = state.copy(currentScreen = PhotosActivityScreen.PHOTO_REVIEW)
        navigationCallback?.showPhotoReview()
    }

    fun onKeepPhoto(): Completable {
        // The photo is recorded under the step given by the current stepIndex and locus before the
        // upload is scheduled.
        return fileStorage.persistCachedPhoto()
            .flatMapCompletable { cdsData.add(it, PhotosActivityStep.byStepIndex(state.stepIndex), state.currentLocus) }
            .andThen(Completable.fromAction { uploadManager.scheduleUpload(true) })
            .andThen(
                // Create new Task Response on Completion of Last and only first loci
                if (state.stepIndex == 2 && loci.size > 1 && state.currentLocus == INITIAL_LOCUS) {
                    SLog.d("Photo: create new task response")
                    cdsData.createNewTaskResponse(state.currentLocus.opposite)
                } else {
                    Completable.complete()
                }
            )
            .subscribeOn(Schedulers.io())
    }

    fun onKeepPhotoSuccess() {
        // With STEPS_NUMBER 3, stepIndex 0 or 1 advances to the next instruction screen, and
        // stepIndex 2 ends the locus.
        if (state.stepIndex < STEPS_NUMBER - 1) {
            state =
                state.copy(stepIndex = state.stepIndex + 1, currentScreen = PhotosActivityScreen.INSTRUCTIONS)
            navigationCallback?.showInstructions(true)
        } else {
            // stepIndex stays at 2 here and is only reset to 0 in onSwitchSideStartActivity.
            if (loci.isBilateral() && state.currentLocus == INITIAL_LOCUS) {
                state = state.copy(
                    currentLocus = state.currentLocus.opposite,
                    currentScreen = PhotosActivityScreen.SWITCH_SIDE
                )
                navigationCallback?.showSwitchSide()
            } else {
                state = state.copy(currentScreen = PhotosActivityScreen.COMPLETED)

                // Only the final activity completes the whole check, on the io scheduler, with the
                // result delivered on the main thread.
                if (activityInfo.isFinalActivity) {
                    cdsData.completeCheck()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                } else {
                    Completable.complete()
                }

                    .doFinally {
                        navigationCallback?.showPhotosCompleted()
                    }
                    .subscribe({}, { SLog.i("Photo: complete check failed: $it") })
            }
        }
    }

    fun onRetryPhotoCapture() {
        state = state.copy(currentScreen = PhotosActivityScreen.CAMERA)
        navigationCallback?.showCamera(false)
    }

    fun onSwitchSideStartActivity() {
        // Restarting at step 0 on the new locus also records that locus's start, as start does for
        // an untouched locus.
        state = state.copy(stepIndex = 0, currentScreen = PhotosActivityScreen.INSTRUCTIONS)
        cdsData.registerLocusStart()
        navigationCallback?.showInstructions(true)
    }

    fun onPhotosCompletedContinue() {
        navigationCallback?.onPhotosActivityComplete()
    }

    /**
     * Re-shows whatever screen state holds, for example after setNavigationCallback attaches a new
     * callback. Any other screen shows nothing.
     */
    fun startNavigation() {
        navigationCallback?.apply {
            when (state.currentScreen) {
                PhotosActivityScreen.INSTRUCTIONS -> showInstructions(true)
                PhotosActivityScreen.CAMERA -> showCamera(true)
                PhotosActivityScreen.PHOTO_REVIEW -> showPhotoReview()
                PhotosActivityScreen.SWITCH_SIDE -> showSwitchSide()
                PhotosActivityScreen.COMPLETED -> showPhotosCompleted()
                else -> { }
            }
        }
    }

    fun onBackFromCamera() {
        state = state.copy(currentScreen = PhotosActivityScreen.INSTRUCTIONS)
        navigationCallback?.showInstructions(false)
    }

    fun onCameraPermissionRequestCancel() {
        // Cancel should only be processed if we are on the screen the permission was requested from
        if (state.currentScreen == PhotosActivityScreen.CAMERA) {
            state = state.copy(currentScreen = PhotosActivityScreen.INSTRUCTIONS)
            navigationCallback?.showInstructions(false)
        }
    }

    interface NavigationCallback {
        fun showInstructions(isNavigatingForward: Boolean)

        fun showCamera(isNavigatingForward: Boolean)

        fun showPhotoReview()

        fun showSwitchSide()

        fun showPhotosCompleted()

        fun onPhotosActivityCancel()

        fun onPhotosActivityComplete()
    }

    companion object {
        /**
         * Step indices run from 0 to 2, and a count of 3 taken photos marks a locus as finished.
         */
        const val STEPS_NUMBER = 3

        // Locus the activity always starts with
        val INITIAL_LOCUS = Locus.RIGHT
    }
}
