/*
 * Stateless view action; having no fields, every instance hides the preparation summary the same
 * way.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Hides the preparation summary.
 */
class ProcessBilateral14ViewAction<V: SettingsFirmwareUpdate.View> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view.onHidePreparationSummary()
    }
}
