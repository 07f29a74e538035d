/*
 * Default handler for starting the digit triplet test from the your-turn step. It logs the tested
 * locus and navigates to a new DigitTripletTestFragment built from the given activity info, loci,
 * locus and locale.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment
import com.privario.common.util.SLog
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestYourTurnNavigation
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestFragment
import com.privario.sabretooth.model.Locus
import java.util.Locale

/**
 * Implementation of [DigitTripletTestYourTurnNavigation] interface.
 */
interface DefaultDigitTripletTestYourTurnNavigation : DigitTripletTestYourTurnNavigation {

    override fun Fragment.onDigitTripletTestYourTurnStart(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale
    ) {
        // The message and the target fragment match the unreliable-result retry, so both paths
        // start the test the same way.
        SLog.i("Block 0 started on %s", testedLocus)
        navigateToFragment(DigitTripletTestFragment.newInstance(info, loci, testedLocus, locale))
    }
}
