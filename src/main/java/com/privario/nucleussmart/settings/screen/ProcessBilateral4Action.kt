/*
 * Has no fields, so every instance makes the same Both update-available call on the view it runs
 * against.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * MvpBasePresenter.ViewAction for calling [SettingsFirmwareUpdate.View.onFirmwareUpdateAvailableBoth]
 */
class ProcessBilateral4Action<V> :
    MvpBasePresenter.ViewAction<V> where V : MvpView, V : SettingsFirmwareUpdate.View {

    /**
     * Run the action
     */
    override fun run(view: V) {
        // Makes the same call as ProcessBilateral6Action; neither action takes a locus.
        view.onFirmwareUpdateAvailableBoth()
    }
}
