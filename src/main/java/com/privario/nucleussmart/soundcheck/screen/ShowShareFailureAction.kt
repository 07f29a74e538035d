/*
 * Stateless view action that shows FailedToShareRecording, and it acts the same as
 * ShowShareErrorAction.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ShowShareFailureAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as SoundCheck.View).showError(SoundCheck.Error.FailedToShareRecording)
    }
}
