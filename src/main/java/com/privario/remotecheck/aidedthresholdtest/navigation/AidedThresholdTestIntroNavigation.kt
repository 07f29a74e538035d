/*
 * Declares a Fragment-scoped start callback that receives the activity info, the full locus list
 * and the locus being tested.
 */
package com.privario.remotecheck.aidedthresholdtest.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.sabretooth.model.Locus

interface AidedThresholdTestIntroNavigation {

    fun Fragment.onAidedThresholdTestIntroStart(info: ActivityInfo, loci: List<Locus>, testedLocus: Locus)
}
