/*
 * Default exits after a simple activity finishes: either close the host activity or go on to a
 * progress screen.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment

import com.privario.remotecheck.core.navigation.SimpleActivityCompletedNavigation
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.progress.ui.fragment.RemoteCheckProgressFragment

interface DefaultSimpleActivityCompletedNavigation : SimpleActivityCompletedNavigation {

    override fun Fragment.onSimpleActivityCompletedExit() {
        // Finishes the whole host activity, not just this fragment; requireActivity throws if the
        // fragment is detached.
        requireActivity().finish()
    }

    override fun Fragment.onSimpleActivityCompletedContinue() {
        // Continue creates a new progress fragment instance with no arguments.
        navigateToFragment(RemoteCheckProgressFragment.newInstance())
    }
}
