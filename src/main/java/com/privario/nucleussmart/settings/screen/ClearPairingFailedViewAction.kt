/*
 * Shows the clear-pairing-failed error on the settings view it is run with.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * ViewAction, indicating that clearing pairing failed.
 */
internal class ClearPairingFailedViewAction :
        MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    override fun run(view: SettingsProcessorSettings.View) {
        // Each run builds a new error object, so repeated runs pass distinct instances to the
        // view.
        view.showError(SettingsProcessorSettings.Error.ClearPairingFailed())
    }
}
