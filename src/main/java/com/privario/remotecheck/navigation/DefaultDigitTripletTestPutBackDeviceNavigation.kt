/*
 * Decides where the flow goes after the put-back-device screen. It reaches the activity's digit
 * triplet navigation and calls either the test-failed or the test-complete transition, depending
 * on isTestFailed.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestNavigation
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestPutBackDeviceNavigation
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.navigation
import java.util.Locale

interface DefaultDigitTripletTestPutBackDeviceNavigation : DigitTripletTestPutBackDeviceNavigation {


    override fun Fragment.onDigitTripletTestPutBackDeviceContinue(info: ActivityInfo, testedLocus: Locus, locale: Locale, isTestFailed: Boolean) {
        if (isTestFailed) {
            // The activity's navigation must implement DigitTripletTestNavigation or this cast
            // throws. In both branches, only the tested locus is passed as loci, as a one-element
            // list.
            with(requireActivity().navigation as DigitTripletTestNavigation) {
                onDigitTripletTestTestFailed(
                    info = info,
                    loci = listOf(testedLocus),
                    testedLocus = testedLocus
                )
            }
        } else {
            with(requireActivity().navigation as DigitTripletTestNavigation) {
                onDigitTripletTestTestComplete(
                    info = info,
                    loci = listOf(testedLocus),
                    locale = locale
                )
            }
        }
    }

}
