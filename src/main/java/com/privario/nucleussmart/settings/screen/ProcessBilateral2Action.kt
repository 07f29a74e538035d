/*
 * Has no fields, so every instance makes the same single call on whichever view it is run against.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * MvpBasePresenter.ViewAction for calling [SettingsFirmwareUpdate.View.onFirmwareUpdateNotAvailableBoth]
 */
class ProcessBilateral2Action<V> :
    MvpBasePresenter.ViewAction<V> where V : MvpView, V : SettingsFirmwareUpdate.View {
    /**
     * Run the action
     */
    override fun run(view: V) {
        // No locus is passed, unlike ProcessBilateral3Action, which targets a single locus.
        view.onFirmwareUpdateNotAvailableBoth()
    }
}
