/*
 * Stateless action that tells the root-control view to open its audio-streaming settings.
 */
package com.privario.nucleussmart.controls.screen.control

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ShowSettingsAudioStreamingAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as RootControl.View).onShowSettingsAudioStreaming()
    }
}
