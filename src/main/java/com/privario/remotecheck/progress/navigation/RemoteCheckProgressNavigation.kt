/*
 * Declares the navigation callbacks for remote-check progress, each an extension on Fragment so
 * the implementer runs in that fragment's context. Continue and resume come as a general form
 * taking an ActivityType and a digit-triplet form taking a Locale instead; only the continue forms
 * take an index.
 */
package com.privario.remotecheck.progress.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.ActivityType
import com.privario.sabretooth.model.Locus
import java.util.Locale

interface RemoteCheckProgressNavigation {

    fun Fragment.onProgressContinue(
        index: Int,
        type: ActivityType,
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus
    )

    fun Fragment.onProgressContinueDigitTripletTest(
        index: Int,
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale
    )

    fun Fragment.onProgressResume(
        type: ActivityType,
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus
    )

    fun Fragment.onProgressResumeDigitTripletTest(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale
    )

    /**
     * The only callback given a check-request identifier instead of activity and locus data.
     */
    fun Fragment.onProgressWaitForInternetConnection(checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>)

    fun Fragment.onAllActivitiesCompleted()

    /**
     * Passes the implementer a Toolbar to configure.
     */
    fun Fragment.onProgressSetupToolbarNavigation(toolbar: Toolbar)
}
