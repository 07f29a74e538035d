/*
 * Defers a give-consent visibility update until run, then routes it to the view through the
 * presenter's ifViewAttached.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

class ProcessBilateral10Runnable(private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>, private val isConsentVisible: Boolean): Runnable {
    override fun run() {
        // The flag sent is the one captured at construction, not a value read at run time.
        presenter.ifViewAttached(ProcessBilateral10RunnableViewAction(isConsentVisible))
    }
}
