/*
 * Leaving the implant check container finishes the whole host activity rather than popping back to
 * an earlier fragment.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.implantcheck.navigation.ImplantCheckContainerNavigation

/**
 * Implementation of the [ImplantCheckContainerNavigation] interface
 */
interface DefaultImplantCheckContainerNavigation : ImplantCheckContainerNavigation {

    override fun Fragment.onImplantCheckContainerExit() {
        requireActivity().finish()
    }
}
