/*
 * Declares the Fragment-extension callback to continue after the device is put back, carrying the
 * tested locus, locale and failure flag.
 */
package com.privario.remotecheck.digittriplettest.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.sabretooth.model.Locus
import java.util.Locale

interface DigitTripletTestPutBackDeviceNavigation {
    fun Fragment.onDigitTripletTestPutBackDeviceContinue(
        info: ActivityInfo,
        testedLocus: Locus,
        locale: Locale,
        isTestFailed: Boolean
    )
}
