/*
 * Declares a Fragment-scoped continue callback that takes the activity info, all loci and the
 * tested locus; as a member extension, it can only be called with an implementing instance in
 * scope.
 */
package com.privario.remotecheck.aidedthresholdtest.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.sabretooth.model.Locus

interface AidedThresholdTestResumeNavigation {

    fun Fragment.onAidedThresholdTestResumeContinue(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus
    )
}
