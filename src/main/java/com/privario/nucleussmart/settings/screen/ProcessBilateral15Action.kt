/*
 * Holds a locus and a progress-visibility flag, both fixed when it is built, and when Mosby runs
 * it against the attached view, passes them on in one progress-visibility call.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * MvpBasePresenter.ViewAction for calling [SettingsFirmwareUpdate.View.onChangeProgressVisibility]
 */
class ProcessBilateral15Action<V>(private val locus: Locus,
                                  private val isProgressVisible: Boolean) :
    MvpBasePresenter.ViewAction<V> where V : MvpView, V : SettingsFirmwareUpdate.View {

    /**
     * Run the action
     */
    override fun run(view: V) {
        // The third argument is always false here; only the locus and the flag change from one
        // instance to the next.
        view.onChangeProgressVisibility(locus, isProgressVisible, false)
    }
}
