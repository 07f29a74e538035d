/*
 * Holds one locus and makes the single-locus update-available call; ProcessBilateral7Runnable
 * builds a new one on each run.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * MvpBasePresenter.ViewAction for calling [SettingsFirmwareUpdate.View.onFirmwareUpdateAvailable]
 */
class ProcessBilateral7ActionInner<V>(private val locus: Locus) :
    MvpBasePresenter.ViewAction<V> where V : MvpView, V : SettingsFirmwareUpdate.View {

    /**
     * Run the action
     */
    override fun run(view: V) {
        // The stored locus is passed on unchanged, and its non-null type keeps null out.
        view.onFirmwareUpdateAvailable(locus)
    }
}
