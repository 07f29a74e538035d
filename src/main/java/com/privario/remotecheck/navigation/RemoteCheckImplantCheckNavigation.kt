package com.privario.remotecheck.navigation

import com.privario.remotecheck.implantcheck.navigation.ImplantCheckContainerNavigation
import com.privario.remotecheck.implantcheck.navigation.ImplantCheckIntroNavigation
import com.privario.remotecheck.implantcheck.navigation.ImplantCheckNavigation

/**
 * A navigation interface providing actions to navigate to and
 * within an Implant Check.
 */
internal interface RemoteCheckImplantCheckNavigation : ImplantCheckIntroNavigation,
    ImplantCheckContainerNavigation, ImplantCheckNavigation
