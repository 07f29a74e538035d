/*
 * Mosby view action, used by ResetViewStateRunnable, that casts its view to
 * AidedThresholdTest.View, passes isPositiveDisabled to onDisableResponse and its negation to
 * onCallOutHasSound.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ResetViewStateAttachedAction<V : MvpView>(
    private val isPositiveDisabled: Boolean
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        val actualView = view as AidedThresholdTest.View
        actualView.onDisableResponse(isPositiveDisabled)
        actualView.onCallOutHasSound(!isPositiveDisabled)
    }
}
