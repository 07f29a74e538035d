/*
 * Runnable that asks the presenter to clear the give-consent prompt on its view.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpView

class ClearGiveConsentRunnable(private val presenter: Screen.Presenter<MvpView>) : Runnable {
    /**
     * Mosby runs the action only when a view is attached, so with no view this does nothing.
     */
    override fun run() = presenter.ifViewAttached(ClearGiveConsentNestedViewAction<MvpView>())
}
