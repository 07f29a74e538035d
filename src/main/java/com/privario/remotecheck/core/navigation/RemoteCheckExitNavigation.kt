package com.privario.remotecheck.core.navigation

import androidx.fragment.app.Fragment

/**
 * Base navigation for showing the 'exit' prompt within a RemoteCheck context.
 */
interface RemoteCheckExitNavigation {
    /**
     * Called from any RemoteCheck fragment to show the exit prompt.
     */
    fun Fragment.onExitRemoteCheck()
}
