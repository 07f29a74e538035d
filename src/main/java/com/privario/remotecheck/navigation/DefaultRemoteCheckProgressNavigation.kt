/*
 * Routes the progress screen to the intro or resume fragment for each kind of check activity. It
 * also goes back to the home screen when all activities are done or an internet connection must be
 * awaited. Each continue or resume call first writes a debug log line, then replaces the current
 * fragment through navigateToFragment. Speech-in-noise is refused by the generic continue and
 * resume methods and goes through the digit triplet methods, which also carry a Locale.
 */
package com.privario.remotecheck.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.common.util.SLog
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.AidedThresholdTestIntroFragment
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.AidedThresholdTestResumeFragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.ActivityType
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripleTestResumeFragment
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestIntroFragment
import com.privario.remotecheck.home.ui.fragment.RemoteCheckHomeFragment
import com.privario.remotecheck.implantcheck.ui.fragment.ImplantCheckIntroFragment
import com.privario.remotecheck.photos.ui.fragment.PhotoIntroFragment
import com.privario.remotecheck.progress.navigation.RemoteCheckProgressNavigation
import com.privario.remotecheck.questionnaire.model.QuestionnaireType
import com.privario.remotecheck.questionnaire.ui.fragment.QuestionnaireIntroFragment
import com.privario.sabretooth.model.Locus

import java.util.Locale

/**
 * Logged when a type arrives at a method that does not handle it because a dedicated method does.
 */
private const val TYPE_ERROR = "Else branch should never be reached"

interface DefaultRemoteCheckProgressNavigation : RemoteCheckProgressNavigation {

    override fun Fragment.onProgressContinue(
        index: Int,
        type: ActivityType,
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus
    ) {
        // Logging comes before the when, so a SPEECH_IN_NOISE call still logs "Starting" before
        // the error and early return.
        logStartingActivity(type, loci)
        // The when is used as a value and has no else, so a new ActivityType value will not
        // compile until it gets a branch here.
        navigateToFragment(
            when (type) {
                ActivityType.PHOTOS ->
                    PhotoIntroFragment.newInstance(index, info, loci, testedLocus)
                ActivityType.AUDIOGRAM ->
                    AidedThresholdTestIntroFragment.newInstance(index, info, loci, testedLocus)
                // Implant check takes only the check id and the final-activity flag from info, not
                // the whole object.
                ActivityType.IMPLANT_CHECK ->
                    ImplantCheckIntroFragment.newInstance(
                        index, info.checkId, loci, info.isFinalActivity, testedLocus
                    )
                // This return exits onProgressContinue itself, so no navigation happens;
                // onProgressContinueDigitTripletTest starts this activity with its locale.
                ActivityType.SPEECH_IN_NOISE -> {
                    SLog.e(TYPE_ERROR)
                    return
                }
                // Both questionnaires share one intro fragment and are told apart by
                // QuestionnaireType.
                ActivityType.QUESTIONNAIRE_1 ->
                    QuestionnaireIntroFragment.newInstance(
                        index, QuestionnaireType.QUESTIONNAIRE_1, info, testedLocus
                    )
                ActivityType.QUESTIONNAIRE_2 ->
                    QuestionnaireIntroFragment.newInstance(
                        index, QuestionnaireType.QUESTIONNAIRE_2, info, testedLocus
                    )
            }
        )
    }

    override fun Fragment.onAllActivitiesCompleted() {
        navigateToFragment(RemoteCheckHomeFragment.newInstance())
    }

    override fun Fragment.onProgressResume(
        type: ActivityType,
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus
    ) {
        logResumingActivity(type)
        // Only AUDIOGRAM has a resume screen here; any other type logs TYPE_ERROR and leaves the
        // current screen in place.
        when (type) {
            ActivityType.AUDIOGRAM ->
                navigateToFragment(
                    AidedThresholdTestResumeFragment.newInstance(info, loci, testedLocus)
                )
            else -> SLog.e(TYPE_ERROR)
        }
    }

    override fun Fragment.onProgressWaitForInternetConnection(
        checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>
    ) {
        // Passes the check request id with externalWaitingForInternet = true to the home fragment
        // instead of waiting on this screen.
        navigateToFragment(
            RemoteCheckHomeFragment.newInstance(
                checkRequestId = checkRequestId, externalWaitingForInternet = true
            )
        )
    }

    /**
     * No-op by default, so the progress toolbar keeps whatever navigation it already has.
     */
    override fun Fragment.onProgressSetupToolbarNavigation(toolbar: Toolbar) {
        /*
         * This space intentionally left blank
         */
    }

    override fun Fragment.onProgressContinueDigitTripletTest(
        index: Int,
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale
    ) {
        // The type is fixed to SPEECH_IN_NOISE because this method is the start path for that
        // activity, which onProgressContinue refuses.
        logStartingActivity(ActivityType.SPEECH_IN_NOISE, loci)
        navigateToFragment(
            DigitTripletTestIntroFragment.newInstance(
                index, info, loci, testedLocus, locale
            )
        )
    }

    override fun Fragment.onProgressResumeDigitTripletTest(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale
    ) {
        logResumingActivity(ActivityType.SPEECH_IN_NOISE)
        navigateToFragment(
            DigitTripleTestResumeFragment.newInstance(info, loci, testedLocus, locale)
        )
    }

    private fun logStartingActivity(activityType: ActivityType, loci: List<Locus>) {
        // isBilateral on the loci picks "Bilateral" or "Unilateral"; the type and this word fill
        // the two %s slots, e.g. "Starting PHOTOS activity in Bilateral".
        SLog.d("Starting %s activity in %s", activityType, if (loci.isBilateral()) "Bilateral" else "Unilateral")
    }

    private fun logResumingActivity(activityType: ActivityType) {
        SLog.d("Resuming %s activity", activityType)
    }
}
