/*
 * Collects the routing callbacks the test screen raises for each outcome: practice passed or
 * failed, a side passed or failed, intermission, repeat, completion and returning the device. Each
 * is an extension on Fragment, so a caller needs the implementing object in scope, for example
 * through with(navigation), and the implementation decides the destination. The locus under test
 * is passed only where an outcome concerns a single locus, and the failure callbacks that take a
 * locus receive no locale.
 */
package com.privario.remotecheck.digittriplettest.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.sabretooth.model.Locus
import java.util.Locale

interface DigitTripletTestNavigation {

    /**
     * Lets the implementer attach navigation behaviour to the toolbar the fragment owns.
     */
    fun Fragment.onDigitTripletTestSetupToolbarNavigation(toolbar: Toolbar)

    fun Fragment.onDigitTripletTestPracticeSucceed(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale
    )

    fun Fragment.onDigitTripletTestPracticeFailed(info: ActivityInfo, loci: List<Locus>, testedLocus: Locus)

    fun Fragment.onDigitTripletTestPracticeSideFailed(
        info: ActivityInfo,
        loci: List<Locus>,
        locale: Locale
    )

    fun Fragment.onDigitTripletTestTestIntermission(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale
    )

    fun Fragment.onDigitTripletTestTestFailed(info: ActivityInfo, loci: List<Locus>, testedLocus: Locus)

    fun Fragment.onDigitTripletTestTestSideFailed(
        info: ActivityInfo,
        loci: List<Locus>,
        locale: Locale
    )

    fun Fragment.onDigitTripletTestTestComplete(
        info: ActivityInfo,
        loci: List<Locus>,
        locale: Locale
    )

    fun Fragment.onDigitTripletTestTestSideSucceed(
        info: ActivityInfo,
        loci: List<Locus>,
        locale: Locale
    )

    fun Fragment.onDigitTripletTestRepeatTest(info: ActivityInfo, loci: List<Locus>, testedLocus: Locus, locale: Locale)

    /**
     * Takes the same parameters as onDigitTripletTestPutBackDeviceContinue, with no list of loci.
     */
    fun Fragment.onDigitTripletTestPutBackDevice(
        info: ActivityInfo,
        testedLocus: Locus,
        locale: Locale,
        isTestFailed: Boolean
    )
}
