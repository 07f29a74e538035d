/*
 * Mosby view action that casts its view to AidedThresholdTest.View, passes the flag to
 * onDisableResponse and its negation to onCallOutHasSound, so true gives (true, false).
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ResetViewStateAction<V : MvpView>(
    private val isPositiveDisabled: Boolean
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        val actualView = view as AidedThresholdTest.View
        actualView.onDisableResponse(isPositiveDisabled)
        actualView.onCallOutHasSound(!isPositiveDisabled)
    }
}
