/*
 * Mosby view action, used by UpdateProgressRunnable, that casts its view to
 * AidedThresholdTest.View and forwards the nullable progress, unchanged, to onUpdateProgress.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class UpdateProgressAttachedAction<V : MvpView>(
    private val progress: Float?
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AidedThresholdTest.View).onUpdateProgress(progress)
    }
}
