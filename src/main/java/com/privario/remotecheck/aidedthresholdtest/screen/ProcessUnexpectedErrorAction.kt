/*
 * Mosby view action that casts its view, which must implement AidedThresholdTest.View, and calls
 * onUnexpectedError on it.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ProcessUnexpectedErrorAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AidedThresholdTest.View).onUnexpectedError()
    }
}
