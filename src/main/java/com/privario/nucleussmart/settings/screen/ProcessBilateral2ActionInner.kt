/*
 * Has no fields and, like ProcessBilateral2Action, makes the same single Both call;
 * ProcessBilateral2Runnable builds this one.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * MvpBasePresenter.ViewAction for calling [SettingsFirmwareUpdate.View.onFirmwareUpdateNotAvailableBoth]
 */
class ProcessBilateral2ActionInner<V> :
    MvpBasePresenter.ViewAction<V> where V : MvpView, V : SettingsFirmwareUpdate.View {
    /**
     * Run the action
     */
    override fun run(view: V) {
        // Takes no locus, so the view gets no hint about which side the call concerns.
        view.onFirmwareUpdateNotAvailableBoth()
    }
}
