/*
 * Mosby view action that holds a Laterality value fixed when the action is built and passes that
 * same value to the settings view when run.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Laterality
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class LateralityChangedAction(private val laterality: Laterality) :
        MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    override fun run(view: SettingsProcessorSettings.View) {
        view.onLateralityChanged(laterality)
    }
}
