/*
 * Stateless Mosby view action that always shows the fixed FailedToSaveRecording error and carries
 * no detail from a save result.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ShowSaveRecordingErrorAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as SoundCheck.View).showError(SoundCheck.Error.FailedToSaveRecording)
    }
}
