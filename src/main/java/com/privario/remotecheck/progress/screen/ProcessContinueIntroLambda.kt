package com.privario.remotecheck.progress.screen

import com.privario.remotecheck.core.model.ActivityItem
import com.privario.sabretooth.model.Locus

/**
 * A lambda that either shows the intro of the activity or resumes the activity on the attached view.
 */
internal class ProcessContinueIntroLambda(
    private val shouldStartIntro: Boolean,
    private val owner: RemoteCheckProgress.Presenter,
    private val activityIndex: Int,
    private val activity: ActivityItem,
    private val loci: List<Locus>,
    private val locus: Locus
) : () -> Unit {
    /**
     * Runs one view action only, chosen once by shouldStartIntro. The intro call also receives
     * activityIndex, which a resumed activity does not need.
     */
    override fun invoke() {
        if (shouldStartIntro) {
            // Goes through applyView, so nothing is shown unless the presenter passes the call on
            // to a view.
            owner.applyView {
                onShowActivityIntro(activityIndex, activity.type, activity.info, loci, locus)
            }
        } else {
            owner.applyView {
                onResumeActivity(activity.type, activity.info, loci, locus)
            }
        }
    }
}
