/*
 * Function object that passes one activity's index, type and info, plus the locus list and current
 * locus, to the view's onShowActivityIntro. invoke calls it directly on the thread of the
 * presenter handler's looper, or posts it there from any other thread.
 */
package com.privario.remotecheck.progress.screen

import com.privario.remotecheck.core.model.ActivityItem
import com.privario.sabretooth.model.Locus

internal class ProcessContinueLambda internal constructor(
    private val presenter: RemoteCheckProgress.Presenter,
    private val activityIndex: Int,
    private val activity: ActivityItem,
    private val loci: List<Locus>,
    private val locus: Locus
) : () -> Unit {

    override fun invoke() {
        // Show the intro right away on the handler's thread, otherwise post it there
        if (Thread.currentThread() == presenter.handler.looper.thread) {
            presenter.ifViewAttached { it.onShowActivityIntro(activityIndex, activity.type, activity.info, loci, locus) }
        } else {
            // Posting defers the call, so the attachment check runs when the block executes, not
            // when it is posted.
            presenter.handler.post {
                presenter.ifViewAttached {
                    it.onShowActivityIntro(
                        activityIndex,
                        activity.type,
                        activity.info,
                        loci,
                        locus
                    )
                }
            }
        }
    }
}
