/*
 * Resuming opens the test screen itself, handing DigitTripletTestFragment the same info, loci,
 * tested locus and locale that this callback received.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestResumeNavigation
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestFragment
import com.privario.sabretooth.model.Locus
import java.util.Locale

interface DefaultDigitTripletTestResumeNavigation : DigitTripletTestResumeNavigation {

    override fun Fragment.onDigitTripletTestResumeContinue(info: ActivityInfo, loci: List<Locus>, testedLocus: Locus, locale: Locale) {
        navigateToFragment(DigitTripletTestFragment.newInstance(info, loci, testedLocus, locale))
    }

}
