/*
 * Mosby view action that casts the view to AtlasLogin.View and calls onShowBluetoothSettings on
 * it.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ShowBluetoothSettingsViewAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AtlasLogin.View).onShowBluetoothSettings()
    }
}
