/*
 * Supplies the default screen transitions for the digit triplet test. Each callback runs as an
 * extension on the current fragment and replaces it, through navigateToFragment, with the fragment
 * for the next step. The activity info, loci, tested locus and locale are passed on as that step
 * needs them. Some outcomes share a destination: both failure callbacks open the failed screen,
 * and all three side callbacks open the switch-side screen. A host can override any single
 * transition and keep the others.
 */
package com.privario.remotecheck.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.ActivityType
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestNavigation
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestIntermissionFragment
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestPutBackDeviceFragment
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestSwitchSideFragment
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestTestFailedFragment
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestUnreliableResultFragment
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestYourTurnFragment
import com.privario.sabretooth.model.Locus
import java.util.Locale

interface DefaultDigitTripletTestNavigation : DigitTripletTestNavigation {

    override fun Fragment.onDigitTripletTestSetupToolbarNavigation(toolbar: Toolbar) {
        // do nothing for default implementation
    }

    override fun Fragment.onDigitTripletTestTestIntermission(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale
    ) {
        navigateToFragment(DigitTripletTestIntermissionFragment.newInstance(info, loci, testedLocus, locale))
    }

    override fun Fragment.onDigitTripletTestPracticeSucceed(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale
    ) {
        // The your-turn factory takes locale before testedLocus, unlike the intermission factory
        // above, so the arguments are reordered here.
        navigateToFragment(DigitTripletTestYourTurnFragment.newInstance(info, loci, locale, testedLocus))
    }

    override fun Fragment.onDigitTripletTestPracticeFailed(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus
    ) {
        // Info is not passed on, because the failed screen is built from loci and testedLocus
        // only, the same as in onDigitTripletTestTestFailed.
        navigateToFragment(DigitTripletTestTestFailedFragment.newInstance(loci, testedLocus))
    }

    override fun Fragment.onDigitTripletTestPracticeSideFailed(
        info: ActivityInfo,
        loci: List<Locus>,
        locale: Locale
    ) {
        // A practice side failure opens the switch-side screen with the full loci list, just as
        // the test-side callbacks below do.
        navigateToFragment(DigitTripletTestSwitchSideFragment.newInstance(info, loci, locale))
    }

    override fun Fragment.onDigitTripletTestTestFailed(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus
    ) {
        navigateToFragment(DigitTripletTestTestFailedFragment.newInstance(loci, testedLocus))
    }

    override fun Fragment.onDigitTripletTestTestSideFailed(
        info: ActivityInfo,
        loci: List<Locus>,
        locale: Locale
    ) {
        navigateToFragment(DigitTripletTestSwitchSideFragment.newInstance(info, loci, locale))
    }

    override fun Fragment.onDigitTripletTestTestSideSucceed(info: ActivityInfo, loci: List<Locus>, locale: Locale) {
        navigateToFragment(DigitTripletTestSwitchSideFragment.newInstance(info, loci, locale))
    }

    override fun Fragment.onDigitTripletTestTestComplete(info: ActivityInfo, loci: List<Locus>, locale: Locale) {
        // All three arguments are ignored, because the completion screen depends only on the
        // activity type.
        val fragment = createSimpleCompletedFragment(ActivityType.SPEECH_IN_NOISE)
        navigateToFragment(fragment)
    }

    override fun Fragment.onDigitTripletTestPutBackDevice(info: ActivityInfo, testedLocus: Locus, locale: Locale, isTestFailed: Boolean) {
        // isTestFailed is carried to the put-back screen so that its continue callback can later
        // choose between the failed and completed transitions.
        navigateToFragment(DigitTripletTestPutBackDeviceFragment.newInstance(info, testedLocus, locale, isTestFailed))
    }

    override fun Fragment.onDigitTripletTestRepeatTest(info: ActivityInfo, loci: List<Locus>, testedLocus: Locus, locale: Locale) {
        // A repeat request opens the unreliable-result screen with the same arguments as the
        // intermission.
        navigateToFragment(DigitTripletTestUnreliableResultFragment.newInstance(info, loci, testedLocus, locale))
    }

}
