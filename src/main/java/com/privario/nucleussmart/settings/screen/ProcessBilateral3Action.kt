/*
 * Holds one locus set when it is built and, when run, tells the view that no firmware update is
 * available for that locus.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * MvpBasePresenter.ViewAction for calling [SettingsFirmwareUpdate.View.onFirmwareUpdateNotAvailable]
 */
class ProcessBilateral3Action<V>(private val locus: Locus) :
    MvpBasePresenter.ViewAction<V> where V : MvpView, V : SettingsFirmwareUpdate.View {

    /**
     * Run the action
     */
    override fun run(view: V) {
        // The locus is passed on unchanged, and its non-null type keeps null from reaching the
        // view.
        view.onFirmwareUpdateNotAvailable(locus)
    }
}
