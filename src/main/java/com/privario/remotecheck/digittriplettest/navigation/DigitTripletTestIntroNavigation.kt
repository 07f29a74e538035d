/*
 * Declares the Fragment-extension callback that starts the test from its intro, receiving activity
 * info, loci, tested locus and locale.
 */
package com.privario.remotecheck.digittriplettest.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.sabretooth.model.Locus
import java.util.Locale

interface DigitTripletTestIntroNavigation {
    fun Fragment.onDigitTripletTestIntroStart(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale
    )
}
