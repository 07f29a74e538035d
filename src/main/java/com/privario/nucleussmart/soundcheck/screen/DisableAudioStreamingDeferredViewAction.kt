/*
 * View action that holds no state and only asks the view to show Bluetooth settings.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class DisableAudioStreamingDeferredViewAction<V : SoundCheck.View> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        view.onShowBluetoothSettings()
    }
}
