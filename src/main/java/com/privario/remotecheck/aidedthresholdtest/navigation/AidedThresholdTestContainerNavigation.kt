/*
 * Declares a Fragment-scoped callback that an implementation runs when the test container exits.
 */
package com.privario.remotecheck.aidedthresholdtest.navigation

import androidx.fragment.app.Fragment

interface AidedThresholdTestContainerNavigation {

    fun Fragment.onAidedThresholdTestContainerExit()
}
