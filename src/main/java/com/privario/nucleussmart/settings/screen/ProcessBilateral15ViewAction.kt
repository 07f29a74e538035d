/*
 * View action that sets progress visibility for one Locus, with both values fixed at construction.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Changes the progress visibility for a [Locus].
 */
class ProcessBilateral15ViewAction<V: SettingsFirmwareUpdate.View> (private val locus: Locus, private val isProgressVisible: Boolean): MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // Only the first two arguments vary; the third is always false.
        view.onChangeProgressVisibility(locus, isProgressVisible, false)
    }
}
