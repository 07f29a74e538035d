/*
 * Default navigation for the photos flow. Most steps swap the child fragment inside
 * R.id.container_child_fragment of the current fragment through showFragment. Completion instead
 * uses navigateToFragment to open the shared completion screen for ActivityType.PHOTOS, and the
 * storage-settings action launches a system settings intent.
 */
package com.privario.remotecheck.navigation

import android.content.Intent
import android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS
import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityType
import com.privario.remotecheck.core.utils.navigateTo
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.photos.R
import com.privario.remotecheck.photos.navigation.PhotosNavigation
import com.privario.remotecheck.photos.ui.fragment.PhotoCaptureFragment
import com.privario.remotecheck.photos.ui.fragment.PhotoInstructionsFragment
import com.privario.remotecheck.photos.ui.fragment.PhotoReviewFragment
import com.privario.remotecheck.photos.ui.fragment.PhotosCompletedFragment
import com.privario.remotecheck.photos.ui.fragment.SwitchSideFragment
import com.privario.sabretooth.util.SafeIntentNavigation
import com.privario.sabretooth.util.isRtlConfig
import com.privario.sabretooth.util.navigation

internal interface DefaultPhotosNavigation : PhotosNavigation {

    /**
     * The caller gives the direction so that going back to the camera can use the backward
     * transition.
     */
    override fun Fragment.onPhotosShowCamera(isNavigatingForward: Boolean) {
        showFragment({ PhotoCaptureFragment.newInstance() }, isNavigatingForward)
    }

    override fun Fragment.onPhotosShowInstructions(isNavigatingForward: Boolean) {
        showFragment({ PhotoInstructionsFragment.newInstance() }, isNavigatingForward)
    }

    /**
     * This and the two handlers below always move forward, because showFragment defaults isForward
     * to true.
     */
    override fun Fragment.onPhotosShowSwitchSide() {
        showFragment({ SwitchSideFragment.newInstance() })
    }

    override fun Fragment.onPhotosShowPhotoReview() {
        showFragment({ PhotoReviewFragment.newInstance() })
    }

    override fun Fragment.onPhotosShowPhotosCompleted() {
        showFragment({ PhotosCompletedFragment.newInstance() })
    }

    override fun Fragment.onPhotosComplete() {
        navigateToFragment(createSimpleCompletedFragment(ActivityType.PHOTOS))
    }

    /**
     * startSafeIntent is reached by using the application's navigation object, cast to
     * SafeIntentNavigation, as the receiver scope.
     */
    override fun Fragment.onOpenStorageSettings() {
        with(requireActivity().application.navigation as SafeIntentNavigation) { requireActivity().startSafeIntent(
            intent = Intent(ACTION_INTERNAL_STORAGE_SETTINGS)
        ) }
    }

    /**
     * The reified type lets the check below test the runtime class of the fragment already in the
     * container.
     */
    private inline fun <reified T : Fragment> Fragment.showFragment(
        creator: () -> T,
        isForward: Boolean = true
    ) {
        val fragment = childFragmentManager.findFragmentById(R.id.container_child_fragment)
        // If a T is already shown, nothing happens, so repeated calls do not stack duplicates. An
        // empty container gives null, which is not a T, so it navigates.
        if (fragment !is T) {
            // The creator lambda only runs here, so no fragment is built when the current one
            // already matches.
            childFragmentManager.navigateTo(creator(), R.id.container_child_fragment, isRtlConfig, isForward)
        }
    }
}
