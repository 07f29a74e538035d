/*
 * Declares the Fragment-extension callback to continue after switching sides, receiving activity
 * info, loci and locale but no tested locus.
 */
package com.privario.remotecheck.digittriplettest.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.sabretooth.model.Locus
import java.util.Locale

interface DigitTripletTestSwitchSidesNavigation {
    fun Fragment.onDigitTripletTestSwitchSidesContinue(
        info: ActivityInfo,
        loci: List<Locus>,
        locale: Locale
    )
}
