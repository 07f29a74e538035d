package com.privario.remotecheck.core.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/**
 * Lets the host decide what the setup toolbar navigation icon does.
 */
interface ProcessorsConnectionNavigation {

    /**
     * Called when the toolbar navigate icon in "ProcessorsConnectionsSetupFragment" is clicked
     * */
    fun Fragment.onProcessorsConnectionSetupToolbarNavigation(toolbar: Toolbar)
}
