/*
 * View action that always passes true, so it only turns halos on; PlaySoundResetAction turns them
 * off.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * An Action to enable halos.
 */
class HalosEnabledAction<V : AidedThresholdTest.View> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view.onHalosEnabled(true)
    }
}
