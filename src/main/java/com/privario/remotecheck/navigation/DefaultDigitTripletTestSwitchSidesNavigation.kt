/*
 * After the user switches sides, this starts the test screen on the last locus in loci, which is
 * taken as the side now being tested.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment
import com.privario.common.util.SLog
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestSwitchSidesNavigation
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestFragment
import com.privario.sabretooth.model.Locus
import java.util.Locale

interface DefaultDigitTripletTestSwitchSidesNavigation : DigitTripletTestSwitchSidesNavigation {

    override fun Fragment.onDigitTripletTestSwitchSidesContinue(info: ActivityInfo, loci: List<Locus>, locale: Locale) {
        // loci must not be empty: last() throws NoSuchElementException on an empty list, before
        // anything is logged or shown.
        SLog.i("Block 0 started on %s", loci.last())
        navigateToFragment(DigitTripletTestFragment.newInstance(info, loci, loci.last(), locale))
    }

}
