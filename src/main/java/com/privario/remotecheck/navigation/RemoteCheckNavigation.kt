package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.R
import com.privario.remotecheck.core.model.ActivityType
import com.privario.remotecheck.core.model.toAnalyticsActivityType
import com.privario.remotecheck.core.ui.fragment.SimpleActivityCompletedFragment
import com.privario.remotecheck.home.navigation.RemoteCheckHomeNavigation
import com.privario.remotecheck.payments.navigation.RemoteCheckPaymentsNavigation
import com.privario.remotecheck.progress.model.ActivityTypeRes
import com.privario.remotecheck.progress.navigation.RemoteCheckProgressNavigation

/**
 * A Navigation Interface covering all Remote Check navigation actions
 */
internal interface RemoteCheckNavigation : RemoteCheckCommonNavigation,
    RemoteCheckHomeNavigation,
    RemoteCheckProgressNavigation,
    RemoteCheckPaymentsNavigation,
    RemoteCheckPhotosNavigation,
    RemoteCheckAidedThresholdTestNavigation,
    RemoteCheckImplantCheckNavigation,
    RemoteCheckDigitTripletTestNavigation,
    RemoteCheckQuestionnaireNavigation

/**
 * Adds the fragment into the host activity's container identified as R.id.container
 */
internal fun Fragment.addFragmentInContainer(fragment: Fragment) {
    // Uses commitAllowingStateLoss, so the add still runs after the host has saved its state, at
    // the cost of the change being lost if the activity is then restored.
    requireActivity().supportFragmentManager.beginTransaction()
        .add(R.id.container, fragment)
        .commitAllowingStateLoss()
}

/**
 * Create a [SimpleActivityCompletedFragment] for a RemoteCheck activity type
 * with suitable configuration for that activity
 */
internal fun createSimpleCompletedFragment(type: ActivityType): SimpleActivityCompletedFragment {
    // All drawables and the title come from the per-type resource mapping, so every ActivityType
    // passed here needs an entry in ActivityTypeRes.
    val res = ActivityTypeRes.from(type)
    return SimpleActivityCompletedFragment.newInstance(
        backgroundResId = res.listBackgroundResId,
        imageResId = res.listImageResId,
        titleResId = res.titleResId,
        activityType = type.toAnalyticsActivityType()
    )
}

/**
 * Returns reference for the fragment which is placed in Remote Check fragment container identified as R.id.container.
 */
internal fun Fragment.getFragmentInContainer() =
    requireActivity().supportFragmentManager.findFragmentById(R.id.container)

/**
 * Replace the current child fragment in a presentation fragment with a new
 * fragment
 */
internal fun Fragment.replaceChildFragment(fragment: Fragment) {
    // Targets R.id.container_fragment in this fragment's own child manager, not the activity's
    // R.id.container; the previous child is swapped out with a fade.
    childFragmentManager.beginTransaction()
        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        .replace(R.id.container_fragment, fragment)
        .commitAllowingStateLoss()
}
