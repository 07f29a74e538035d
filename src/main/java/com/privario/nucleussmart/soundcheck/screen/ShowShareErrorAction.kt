/*
 * Stateless Mosby view action that always shows the fixed FailedToShareRecording error on the
 * SoundCheck view.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ShowShareErrorAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as SoundCheck.View).showError(SoundCheck.Error.FailedToShareRecording)
    }
}
