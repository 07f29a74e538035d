/*
 * Holds one locus and makes the same not-available call as ProcessBilateral3Action;
 * ProcessBilateral3Runnable builds a new one on each run.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * MvpBasePresenter.ViewAction for calling [SettingsFirmwareUpdate.View.onFirmwareUpdateNotAvailable]
 */
class ProcessBilateral3ActionInner<V>(private val locus: Locus) :
    MvpBasePresenter.ViewAction<V> where V : MvpView, V : SettingsFirmwareUpdate.View {

    /**
     * Run the action
     */
    override fun run(view: V) {
        // The locus stored when the action was built is passed on unchanged.
        view.onFirmwareUpdateNotAvailable(locus)
    }
}
