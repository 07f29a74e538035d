package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * An Action to disable the halos, swipe instruction, yes/no buttons and ring while a sound is played.
 */
class PlaySoundResetAction<V : AidedThresholdTest.View> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view.apply {
            // Turns off all four interactive elements so nothing can be answered while a sound
            // plays; each is re-enabled by its own action.
            onHalosEnabled(false)
            onSwipeInstructionEnabled(false)
            onYesNoEnabled(false)
            onShowRing(false)
        }
    }
}
