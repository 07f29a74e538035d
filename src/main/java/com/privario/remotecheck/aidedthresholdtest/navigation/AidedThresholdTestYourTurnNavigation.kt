/*
 * Declares a Fragment-scoped start callback that passes the activity info, the locus list and the
 * tested locus to an implementation.
 */
package com.privario.remotecheck.aidedthresholdtest.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.sabretooth.model.Locus

interface AidedThresholdTestYourTurnNavigation {

    fun Fragment.onAidedThresholdTestYourTurnStart(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus
    )
}
