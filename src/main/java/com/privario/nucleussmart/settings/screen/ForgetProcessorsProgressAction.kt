/*
 * Mosby view action that, when run against the processor settings view, tells it to show progress
 * while processors are being forgotten.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ForgetProcessorsProgressAction : MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {
    override fun run(view: SettingsProcessorSettings.View) {
        view.onShowForgetProcessorsProgress()
    }
}
