package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * An action to call for displaying in-screen hint for screen interactions.
 */
class CallOutAction<V : AidedThresholdTest.View>(private val presenter: AidedThresholdTest.Presenter) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        // Reads isTutorialMode when the action runs, not when it is built, so a mode change in
        // between is reflected.
        view.onShowCallOut(presenter.isTutorialMode)
    }
}
