package com.privario.remotecheck.aidedthresholdtest.screen

import com.privario.sabretooth.screen.Screen

/**
 * A runnable to disable the interactive elements while a sound is played.
 */
class PlaySoundResetRunnable(private val screenPresenter: Screen.Presenter<AidedThresholdTest.View>) : Runnable {

    override fun run() {
        // Skipped entirely if the view is detached when the scheduled run fires.
        screenPresenter.ifViewAttached(PlaySoundResetFromRunnableAction<AidedThresholdTest.View>())
    }
}
