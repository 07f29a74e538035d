package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.navigation.RemoteCheckExitNavigation

/**
 * Default [RemoteCheckExitNavigation]: leaving RemoteCheck finishes the host activity, which
 * returns to the screen that opened it.
 */
interface DefaultRemoteCheckExitNavigation : RemoteCheckExitNavigation {

    override fun Fragment.onExitRemoteCheck() {
        requireActivity().finish()
    }
}
