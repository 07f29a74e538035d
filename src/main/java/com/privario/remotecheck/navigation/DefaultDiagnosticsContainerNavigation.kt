/*
 * Shows diagnostics in the activity's fragment container and finishes the activity when
 * diagnostics exit.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment

import com.privario.remotecheck.core.navigation.DiagnosticsContainerNavigation
import com.privario.remotecheck.core.ui.fragment.DiagnosticsContainerFragment

/**
 * A default [DiagnosticsContainerNavigation] to be used when navigating to [DiagnosticsContainerFragment]
 */
interface DefaultDiagnosticsContainerNavigation : DiagnosticsContainerNavigation {

    override fun Fragment.showDiagnosticsDialogInContainer(location: String) {
        // Adds a fragment only when the container is not already showing a diagnostics fragment,
        // so repeated calls with any location leave the first one in place.
        getFragmentInContainer().let { current ->
            if (current !is DiagnosticsContainerFragment) {
                addFragmentInContainer(DiagnosticsContainerFragment.newInstance(location))
            }
        }
    }

    override fun Fragment.onDiagnosticsContainerExit() {
        requireActivity().finish()
    }
}
