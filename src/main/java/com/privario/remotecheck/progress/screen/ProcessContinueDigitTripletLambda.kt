package com.privario.remotecheck.progress.screen

import com.privario.remotecheck.core.model.ActivityItem
import com.privario.sabretooth.model.Locus
import java.util.Locale

/**
 * A lambda that either shows the intro of the digit triplets test or resumes the test on the attached view,
 * using the default locale.
 */
internal class ProcessContinueDigitTripletLambda(
    private val shouldStartIntro: Boolean,
    private val owner: RemoteCheckProgress.Presenter,
    private val activityIndex: Int,
    private val activity: ActivityItem,
    private val loci: List<Locus>,
    private val locus: Locus
) : () -> Unit {
    override fun invoke() {
        // The default locale is read when invoke runs, not when the lambda is built. A locale
        // change in between is therefore picked up.
        val locale: Locale = Locale.getDefault()
        // Both branches pass the same locale, so the intro and the resumed test use one language.
        if (shouldStartIntro) {
            owner.applyView {
                onShowDigitTripletTestIntro(activityIndex, activity.info, loci, locus, locale)
            }
        } else {
            // Resuming omits activityIndex and activity.type, passing only the activity info,
            // loci, locus and locale.
            owner.applyView {
                onResumeDigitTripletTest(activity.info, loci, locus, locale)
            }
        }
    }
}
