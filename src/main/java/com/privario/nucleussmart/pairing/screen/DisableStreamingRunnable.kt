/*
 * Runnable form of DisableStreamingAction: when run, it shows the disable-streaming prompt on the
 * presenter's view if one is attached, and otherwise does nothing.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class DisableStreamingRunnable(
    private val presenter: Screen.Presenter<AtlasLogin.View>,
    private val disableRequiredCount: Int
) :
    Runnable {
    override fun run() {
        presenter.ifViewAttached(object : MvpBasePresenter.ViewAction<AtlasLogin.View> {
            override fun run(view: AtlasLogin.View) {
                // A count of 1 maps to Laterality.Unilateral(); any other count, such as 2, 0 or a
                // negative value, maps to Laterality.Bilateral(false).
                view.onShowDisableStreaming(
                    if (disableRequiredCount == 1)
                        Laterality.Unilateral()
                    else
                        Laterality.Bilateral(false)
                )
            }
        })
    }
}
