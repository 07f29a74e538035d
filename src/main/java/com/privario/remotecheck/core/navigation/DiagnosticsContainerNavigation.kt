package com.privario.remotecheck.core.navigation

import androidx.fragment.app.Fragment

/**
 * Navigation contract for the Sound processor diagnostics container
 */
interface DiagnosticsContainerNavigation {
    /**
     * Extension functions on Fragment so navigation runs with the calling fragment as receiver.
     */
    fun Fragment.onDiagnosticsContainerExit()
    fun Fragment.showDiagnosticsDialogInContainer(location: String)
}
