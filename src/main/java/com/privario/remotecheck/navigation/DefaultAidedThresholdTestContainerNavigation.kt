package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment

import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestContainerNavigation

/**
 * A provider of default [AidedThresholdTestContainerNavigation] that finishes the activity on exit
 */
interface DefaultAidedThresholdTestContainerNavigation : AidedThresholdTestContainerNavigation {

    /**
     * Leaving the container closes the whole hosting activity, not just the fragment.
     */
    override fun Fragment.onAidedThresholdTestContainerExit() {
        requireActivity().finish()
    }

}
