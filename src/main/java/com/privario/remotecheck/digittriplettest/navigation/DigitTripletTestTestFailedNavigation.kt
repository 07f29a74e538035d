/*
 * Declares the two argumentless Fragment-extension callbacks for continuing or exiting after
 * failure.
 */
package com.privario.remotecheck.digittriplettest.navigation

import androidx.fragment.app.Fragment

interface DigitTripletTestTestFailedNavigation {
    fun Fragment.onDigitTripletTestTestFailedContinue()
    fun Fragment.onDigitTripletTestTestFailedExit()
}
