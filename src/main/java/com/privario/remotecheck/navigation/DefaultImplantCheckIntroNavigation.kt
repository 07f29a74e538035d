/*
 * Default navigation out of the implant check intro. Starting opens an
 * ImplantCheckContainerFragment carrying the check identifier, the nullable implant type pair and
 * the final-activity flag, while exiting finishes the host activity.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.implantcheck.model.TestedImplantType
import com.privario.remotecheck.implantcheck.navigation.ImplantCheckIntroNavigation
import com.privario.remotecheck.implantcheck.ui.fragment.container.ImplantCheckContainerFragment
import com.privario.sabretooth.model.BiPair

interface DefaultImplantCheckIntroNavigation : ImplantCheckIntroNavigation {

    /**
     * All three arguments go to the container unchanged, so it receives exactly the check and
     * implant type chosen at the intro.
     */
    override fun Fragment.onImplantCheckIntroNavigationStart(
        checkId: CDMRootIdentifier<out CDMRecipientCheckRequest>,
        implantType: BiPair.Nullable<TestedImplantType>,
        isFinalActivity: Boolean
    ) {
        navigateToFragment(
            ImplantCheckContainerFragment.newInstance(
                checkId,
                implantType,
                isFinalActivity
            )
        )
    }

    /**
     * Leaving the intro ends the activity, the same as exiting the container.
     */
    override fun Fragment.onImplantCheckIntroNavigationExit() {
        requireActivity().finish()
    }
}
