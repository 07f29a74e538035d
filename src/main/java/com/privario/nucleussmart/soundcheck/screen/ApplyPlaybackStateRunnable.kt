/*
 * Runnable that, when run, passes a locus and its start flag to the view's onPlaybackStateChanged
 * through the presenter's ifViewAttached callback.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

class ApplyPlaybackStateRunnable(
    private val presenter: Screen.Presenter<SoundCheck.View>,
    private val locus: Locus,
    private val start: Boolean
) : Runnable {
    override fun run() {
        presenter.ifViewAttached { view ->
            (view as SoundCheck.View).onPlaybackStateChanged(locus, start)
        }
    }
}
