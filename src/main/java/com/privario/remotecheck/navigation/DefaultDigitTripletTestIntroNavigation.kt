/*
 * Handles the digit triplet test intro's start action by opening the test fragment with the loci,
 * tested locus and locale passed through unchanged.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment

import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestIntroNavigation
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestFragment
import com.privario.sabretooth.model.Locus

import java.util.Locale

/**
 * A provider of default [DigitTripletTestIntroNavigation] for starting the digit triplet test fragment
 */
interface DefaultDigitTripletTestIntroNavigation : DigitTripletTestIntroNavigation {

    /**
     * The locale is forwarded as given, and no default is chosen here.
     */
    override fun Fragment.onDigitTripletTestIntroStart(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale,
    ) {
        // Unlike the intermission path, nothing is logged here before the test opens.
        navigateToFragment(DigitTripletTestFragment.newInstance(info, loci, testedLocus, locale))
    }

}
