/*
 * Declares a Fragment-scoped continue callback that takes only the activity info and the loci,
 * with no tested locus.
 */
package com.privario.remotecheck.aidedthresholdtest.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.sabretooth.model.Locus

interface AidedThresholdTestSwitchSidesNavigation {

    fun Fragment.onAidedThresholdTestSwitchSidesContinue(info: ActivityInfo, loci: List<Locus>)
}
