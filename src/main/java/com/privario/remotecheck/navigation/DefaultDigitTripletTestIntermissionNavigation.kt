/*
 * Handles the digit triplet test intermission's continue action: it logs the start of block 2,
 * then opens the test for the given locus and locale.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment

import com.privario.common.util.SLog
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestIntermissionNavigation
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestFragment
import com.privario.sabretooth.model.Locus

import java.util.Locale

/**
 * A provider of default [DigitTripletTestIntermissionNavigation] for starting the digit triplet test fragment
 */
interface DefaultDigitTripletTestIntermissionNavigation: DigitTripletTestIntermissionNavigation {

    override fun Fragment.onDigitTripletTestIntermissionContinue(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale,
    ) {
        // The log always names block 2; testedLocus fills the %s.
        SLog.i("Block 2 started %s", testedLocus)
        // This matches the intro's call, so both blocks use the same test fragment.
        navigateToFragment(DigitTripletTestFragment.newInstance(info, loci, testedLocus, locale))
    }
}
