/*
 * Defers a preparing-update visibility change until run; the flag sent is the one captured at
 * construction, not read later.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

class ProcessBilateral11Runnable(private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>, private val isPreparingUpdatingVisible: Boolean): Runnable {
    override fun run() {
        presenter.ifViewAttached(ProcessBilateral11RunnableViewAction(isPreparingUpdatingVisible))
    }

}
