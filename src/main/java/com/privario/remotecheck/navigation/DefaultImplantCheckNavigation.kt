/*
 * When an implant check completes, this navigates to the shared simple completion fragment,
 * created for ActivityType.IMPLANT_CHECK.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityType
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.implantcheck.navigation.ImplantCheckNavigation

interface DefaultImplantCheckNavigation : ImplantCheckNavigation {

    override fun Fragment.onImplantCheckCompleted() {
        navigateToFragment(createSimpleCompletedFragment(ActivityType.IMPLANT_CHECK))
    }
}
