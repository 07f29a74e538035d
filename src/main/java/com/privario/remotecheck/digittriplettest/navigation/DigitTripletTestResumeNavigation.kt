/*
 * Declares the Fragment-extension callback that continues a resumed test, receiving activity info,
 * all loci, the tested locus and locale.
 */
package com.privario.remotecheck.digittriplettest.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.sabretooth.model.Locus
import java.util.Locale

interface DigitTripletTestResumeNavigation {
    fun Fragment.onDigitTripletTestResumeContinue(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale
    )
}
