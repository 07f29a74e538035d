/*
 * Handles the two choices on the failed-test screen. Continuing shows the remote check progress
 * screen, while exiting finishes the host activity and so closes every fragment it holds.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestTestFailedNavigation
import com.privario.remotecheck.progress.ui.fragment.RemoteCheckProgressFragment

interface DefaultDigitTripletTestTestFailedNavigation : DigitTripletTestTestFailedNavigation {

    override fun Fragment.onDigitTripletTestTestFailedContinue() {
        navigateToFragment(RemoteCheckProgressFragment.newInstance())
    }

    override fun Fragment.onDigitTripletTestTestFailedExit() {
        requireActivity().finish()
    }

}
