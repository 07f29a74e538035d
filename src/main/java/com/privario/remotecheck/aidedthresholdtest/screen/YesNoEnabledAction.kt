/*
 * View action that enables or disables the yes/no buttons, passing its flag to the view unchanged.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * An action to enable/disable Y/N buttons
 */
class YesNoEnabledAction<V : AidedThresholdTest.View>(private val isEnabled: Boolean) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view.onYesNoEnabled(isEnabled)
    }
}
