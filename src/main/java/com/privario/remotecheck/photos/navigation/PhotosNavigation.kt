/*
 * Declares Fragment extension hooks for moving between the photos flow screens, finishing the flow
 * and opening storage settings; implementers decide how each move is carried out.
 */
package com.privario.remotecheck.photos.navigation

import androidx.fragment.app.Fragment

/**
 * Photos navigation functions
 *
 */
internal interface PhotosNavigation {

    fun Fragment.onPhotosShowInstructions(isNavigatingForward: Boolean)

    fun Fragment.onPhotosShowCamera(isNavigatingForward: Boolean)

    fun Fragment.onPhotosShowPhotoReview()

    fun Fragment.onPhotosShowSwitchSide()

    fun Fragment.onPhotosShowPhotosCompleted()

    fun Fragment.onPhotosComplete()

    fun Fragment.onOpenStorageSettings()
}
