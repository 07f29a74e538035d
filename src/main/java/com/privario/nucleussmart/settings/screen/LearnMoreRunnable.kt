/*
 * Runnable that sends a learn-more action to the presenter's view only while a view is attached.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

internal class LearnMoreRunnable(
        private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(LearnMoreAttachedViewAction())
    }
}
