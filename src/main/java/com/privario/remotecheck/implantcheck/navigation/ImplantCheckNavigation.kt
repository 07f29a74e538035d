package com.privario.remotecheck.implantcheck.navigation

import androidx.fragment.app.Fragment

/**
 * Defines the interface via which notification of Implant Check completion can be made.
 */
interface ImplantCheckNavigation {

    /**
     * Signal that the Implant Check activity of the workflow has completed.
     *
     * @receiver fragment from which the call was made
     */
    fun Fragment.onImplantCheckCompleted()
}
