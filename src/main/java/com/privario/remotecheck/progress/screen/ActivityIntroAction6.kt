/*
 * A Mosby view action that stores an activity index, an activity, a list of loci and one locus
 * when it is built. When run, it forwards them to the view's onShowActivityIntro callback.
 */
package com.privario.remotecheck.progress.screen

import com.privario.remotecheck.core.model.ActivityItem
import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ActivityIntroAction6<V>(
    private val activityIndex: Int,
    private val activity: ActivityItem,
    private val loci: List<Locus>,
    private val locus: Locus
) : MvpBasePresenter.ViewAction<V> where V: RemoteCheckProgress.View {

    override fun run(view: V) {
        // The activity's type and info are read here when the action runs, not when it is built.
        view.onShowActivityIntro(activityIndex,
                activity.type,
                activity.info,
                loci,
                locus)
    }
}
