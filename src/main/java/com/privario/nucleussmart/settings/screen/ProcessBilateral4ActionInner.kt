/*
 * Has no fields and makes the Both update-available call; ProcessBilateral4Runnable builds a new
 * one on each run.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * MvpBasePresenter.ViewAction for calling [SettingsFirmwareUpdate.View.onFirmwareUpdateAvailableBoth]
 */
class ProcessBilateral4ActionInner<V> :
    MvpBasePresenter.ViewAction<V> where V : MvpView, V : SettingsFirmwareUpdate.View {

    /**
     * Run the action
     */
    override fun run(view: V) {
        // Takes no locus, unlike ProcessBilateral5ActionInner, which passes one.
        view.onFirmwareUpdateAvailableBoth()
    }
}
