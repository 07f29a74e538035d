/*
 * Default handler for retrying a digit triplet test after an unreliable result. It logs the tested
 * locus, then navigates to a new DigitTripletTestFragment built from the same activity info, loci,
 * tested locus and locale, so the test starts over.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment
import com.privario.common.util.SLog
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestUnreliableResultNavigation
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestFragment
import com.privario.sabretooth.model.Locus
import java.util.Locale

/**
 * Implementation of [DigitTripletTestUnreliableResultNavigation] interface.
 */
interface DefaultDigitTripletTestUnreliableResultNavigation : DigitTripletTestUnreliableResultNavigation {

    override fun Fragment.onDigitTripletTestUnreliableResultTryAgain(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale
    ) {
        // The log text is the same one used when a test first starts.
        SLog.i("Block 0 started on %s", testedLocus)
        navigateToFragment(DigitTripletTestFragment.newInstance(info, loci, testedLocus, locale))
    }
}
