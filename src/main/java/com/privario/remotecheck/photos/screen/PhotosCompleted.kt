/*
 * Defines the completed-photos screen, whose presenter sets up the view from the manager's current
 * locus and bilateral flag when the view attaches, and passes the continue tap back to the
 * manager.
 */
package com.privario.remotecheck.photos.screen

import com.privario.remotecheck.photos.manager.PhotosActivityManager
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import javax.inject.Inject

/**
 * Contract model for photos completed screen.
 */
object PhotosCompleted {

    interface View : Screen.View<Error> {

        fun onSetUpForLocus(locus: Locus, isBilateral: Boolean)

    }

    class Error : Screen.Error()

    class Presenter @Inject constructor(
            private val manager: PhotosActivityManager) : Screen.Presenter<View>() {

        override fun attachView(view: View) {
            super.attachView(view)
            applyView {
                // Both values are read each time a view attaches, so a reattached view gets the
                // manager's current values.
                onSetUpForLocus(manager.state.currentLocus, manager.isBilateral())
            }
        }

        fun processContinueClick() {
            manager.onPhotosCompletedContinue()
        }

    }

}
