package com.privario.remotecheck.implantcheck.navigation

import androidx.fragment.app.Fragment
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecheck.implantcheck.model.TestedImplantType
import com.privario.sabretooth.model.BiPair

/**
 * Defines the navigation interface for the parent of the Implant Check activity to begin the
 * Implant Check workflow or to leave it.
 */
interface ImplantCheckIntroNavigation {

    /**
     * Triggers the start of the Implant Check operation.
     *
     * @receiver fragment from which the call was made
     * @param checkId associated with the measurement
     * @param implantType of the tested implants
     * @param isFinalActivity whether this is the final activity in the workflow or not
     */
    fun Fragment.onImplantCheckIntroNavigationStart(
        checkId: CDMRootIdentifier<out CDMRecipientCheckRequest>,
        implantType: BiPair.Nullable<TestedImplantType>,
        isFinalActivity: Boolean
    )

    /**
     * Signals to the parent that navigation out of the Implant Check activity is being requested.
     *
     * @receiver fragment from which the call was made
     */
    fun Fragment.onImplantCheckIntroNavigationExit()
}
