package com.privario.remotecheck.implantcheck.navigation

import androidx.fragment.app.Fragment

/**
 * Defines the navigation interface for signalling to the parent that the whole of the Implant Check
 * activity is complete.
 */
interface ImplantCheckContainerNavigation {

    /**
     * Called when the Implant Check activity is completely finished.
     *
     * @receiver fragment from which the call was made
     */
    fun Fragment.onImplantCheckContainerExit()
}
