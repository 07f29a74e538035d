/*
 * Mosby view action, used by ProcessUnexpectedErrorRunnable, that casts its view to
 * AidedThresholdTest.View and calls onUnexpectedError.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ProcessUnexpectedErrorAttachedAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AidedThresholdTest.View).onUnexpectedError()
    }
}
