/*
 * Replaces the fragment in a container with a slide animation picked from navigation direction and
 * layout direction, committing even after state is saved.
 */
package com.privario.remotecheck.core.utils

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.privario.remotecare.core.R
import com.privario.sabretooth.util.isRtlConfig

internal fun FragmentManager.navigateTo(
    fragment: Fragment,
    @IdRes containerId: Int,
    isRtlConfig: Boolean,
    isNavigatingForward: Boolean = true
) {
    val transaction = beginTransaction()

    // Forward in RTL or backward in LTR slides in from the left; the other two cases slide in from
    // the right.
    val (animIn, animOut) = if ((isNavigatingForward && isRtlConfig) || (!isNavigatingForward && !isRtlConfig)) {
        R.anim.slide_in_left to R.anim.slide_out_right
    } else {
        R.anim.slide_in_right to R.anim.slide_out_left
    }

    transaction
        .setCustomAnimations(animIn, animOut)
        .replace(containerId, fragment)
        .commitAllowingStateLoss()
}

fun Fragment.navigateToFragment(
    fragment: Fragment,
    isNavigatingForward: Boolean = true
) {
    requireActivity().supportFragmentManager.navigateTo(
        fragment,
        R.id.container,
        isRtlConfig,
        isNavigatingForward
    )
}
