/*
 * Default toolbar setup for processors connection that leaves the toolbar's navigation unchanged.
 */
package com.privario.remotecheck.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.navigation.ProcessorsConnectionNavigation

interface DefaultProcessorsConnectionNavigation : ProcessorsConnectionNavigation {

    override fun Fragment.onProcessorsConnectionSetupToolbarNavigation(toolbar: Toolbar) {
        // no op
    }
}
