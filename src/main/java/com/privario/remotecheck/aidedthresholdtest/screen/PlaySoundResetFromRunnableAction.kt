package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * An Action to disable the halos, swipe instruction, yes/no buttons and ring while a sound is played, within a runnable.
 */
class PlaySoundResetFromRunnableAction<V : AidedThresholdTest.View> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view.apply {
            // Must stay in step with PlaySoundResetAction, as both disable the same four elements.
            onHalosEnabled(false)
            onSwipeInstructionEnabled(false)
            onYesNoEnabled(false)
            onShowRing(false)
        }
    }
}
