/*
 * Declares the Fragment-extension callback an intermission screen invokes to continue, receiving
 * activity info, all loci, the tested locus and locale.
 */
package com.privario.remotecheck.digittriplettest.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.sabretooth.model.Locus
import java.util.Locale

interface DigitTripletTestIntermissionNavigation {
    fun Fragment.onDigitTripletTestIntermissionContinue(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale
    )
}
