/*
 * Declares Fragment extension callbacks that an implementation supplies for toolbar setup, for
 * completing one side and for completing the whole test.
 */
package com.privario.remotecheck.aidedthresholdtest.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.sabretooth.model.Locus

interface AidedThresholdTestNavigation {

    fun Fragment.onAidedThresholdTestSetupToolbarNavigation(toolbar: Toolbar)

    fun Fragment.onAidedThresholdTestSideCompleted(info: ActivityInfo, loci: List<Locus>)

    /**
     * Unlike the side callback, this one also carries the tested locus and a flag for tutorial
     * runs.
     */
    fun Fragment.onAidedThresholdTestCompleted(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        isTutorial: Boolean
    )
}
