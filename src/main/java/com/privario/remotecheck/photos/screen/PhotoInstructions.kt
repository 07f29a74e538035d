/*
 * Connects the photo-instructions view to a presenter that reads the current step and locus from a
 * shared PhotosActivityManager and routes camera-permission outcomes back to it. Each path that
 * calls the view runs at once when already on the handler's looper thread and otherwise posts to
 * that handler, so view callbacks happen on that thread and only reach a view still attached. The
 * presenter stores nothing but the manager, and every state read goes through it. The permission
 * flow goes from the continue click to the rationale, then to the permission request, and ends in
 * continuing, opening settings, or cancelling.
 */
package com.privario.remotecheck.photos.screen

import com.privario.remotecheck.photos.manager.PhotosActivityManager
import com.privario.remotecheck.photos.model.PhotosActivityState
import com.privario.remotecheck.photos.model.PhotosActivityStep
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import javax.inject.Inject

/**
 * Screen definition for PhotoInstructions Screen.
 *
 * According to MVP pattern, the Presenter is responsible for preparing data for the View.
 * It also reacts on events coming from the View.
 */
object PhotoInstructions {
    interface View : Screen.View<Error> {
        fun onSetUpForStep(step: PhotosActivityStep)
        fun onSetUpForLocus(locus: Locus, isBilateral: Boolean)
        fun onShowCameraPermissionRationale()
        fun onRequestCameraPermission()
        fun onOpenAppSettings()
    }

    /**
     * With a private constructor on an abstract class, only types declared inside Error can extend
     * it.
     */
    abstract class Error private constructor() : Screen.Error()

    class Presenter @Inject constructor(private val manager: PhotosActivityManager) : Screen.Presenter<View>() {
        /**
         * This is a getter, not a stored copy, so each read reflects the manager's latest state.
         */
        private val state: PhotosActivityState
            get() = manager.state

        override fun attachView(view: View) {
            super.attachView(view)
            // Set up UI based on current manager state
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { view: View ->
                    view.onSetUpForStep(
                        PhotosActivityStep.byStepIndex(
                            state.stepIndex
                        )
                    )
                    // The step is applied before the locus, and isBilateral is queried from the
                    // manager at the moment the view is set up.
                    view.onSetUpForLocus(state.currentLocus, manager.isBilateral())
                }
            } else {
                // The posted runnable checks attachment again when it runs, since the view may
                // detach before then.
                handler.post(object : Runnable {
                    override fun run() {
                        ifViewAttached { view: View ->
                            view.onSetUpForStep(
                                PhotosActivityStep.byStepIndex(
                                    state.stepIndex
                                )
                            )
                            view.onSetUpForLocus(state.currentLocus, manager.isBilateral())
                        }
                    }
                })
            }
        }

        fun processCameraPermissionRationaleAccepted() {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { view: View -> view.onRequestCameraPermission() }
            } else {
                handler.post(object : Runnable {
                    override fun run() {
                        ifViewAttached { view: View -> view.onRequestCameraPermission() }
                    }
                })
            }
        }

        fun processCameraPermissionRationaleDeclined() {
            // Declining the rationale cancels without ever issuing a permission request.
            manager.onCameraPermissionRequestCancel()
        }

        fun processCameraPermissionRequestResult(
            permissionGranted: Boolean,
            futureRequestsDisabled: Boolean
        ) {
            // There are three outcomes: granted continues, denied with future requests disabled
            // opens app settings, and a plain denial cancels just as declining the rationale does.
            if (permissionGranted) {
                manager.onInstructionsContinue()
            } else if (futureRequestsDisabled) {
                if (Thread.currentThread() == handler.looper.thread) {
                    ifViewAttached { view: View -> view.onOpenAppSettings() }
                } else {
                    handler.post(object : Runnable {
                        override fun run() {
                            ifViewAttached { view: View -> view.onOpenAppSettings() }
                        }
                    })
                }
            } else {
                manager.onCameraPermissionRequestCancel()
            }
        }

        fun processContinueClick(cameraPermissionGranted: Boolean) {
            // An existing grant skips the rationale; otherwise the rationale's accept leads on to
            // processCameraPermissionRationaleAccepted.
            if (cameraPermissionGranted) {
                manager.onInstructionsContinue()
            } else {
                if (Thread.currentThread() == handler.looper.thread) {
                    ifViewAttached { view: View -> view.onShowCameraPermissionRationale() }
                } else {
                    handler.post(object : Runnable {
                        override fun run() {
                            ifViewAttached { view: View -> view.onShowCameraPermissionRationale() }
                        }
                    })
                }
            }
        }

    }
}
