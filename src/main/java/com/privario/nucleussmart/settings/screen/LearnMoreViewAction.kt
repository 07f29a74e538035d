/*
 * View action with no fields that triggers onLearnMore on the firmware update view.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class LearnMoreViewAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // The cast throws ClassCastException for any other view type.
        view as SettingsFirmwareUpdate.View
        view.onLearnMore()
    }
}
