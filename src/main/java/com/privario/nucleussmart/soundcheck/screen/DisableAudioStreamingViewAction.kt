/*
 * Stateless view action; running it makes the view show Bluetooth settings, nothing more.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class DisableAudioStreamingViewAction<V : SoundCheck.View> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        view.onShowBluetoothSettings()
    }
}
