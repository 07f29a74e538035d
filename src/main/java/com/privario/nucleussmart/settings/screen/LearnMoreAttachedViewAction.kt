/*
 * Stateless view action that calls onLearnMore on the firmware update view.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class LearnMoreAttachedViewAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // Smart cast; any other view type throws ClassCastException.
        view as SettingsFirmwareUpdate.View
        view.onLearnMore()
    }
}
