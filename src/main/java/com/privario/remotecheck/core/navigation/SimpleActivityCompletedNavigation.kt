/*
 * Navigation contract for continuing or exiting after a completed activity.
 */
package com.privario.remotecheck.core.navigation

import androidx.fragment.app.Fragment

interface SimpleActivityCompletedNavigation {
    fun Fragment.onSimpleActivityCompletedContinue()
    fun Fragment.onSimpleActivityCompletedExit()
}
