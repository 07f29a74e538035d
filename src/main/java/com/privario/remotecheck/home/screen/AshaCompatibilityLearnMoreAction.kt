package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Asks the view to show the ASHA compatibility page configured in the app config.
 */
internal class AshaCompatibilityLearnMoreAction<V : MvpView>(
    private val presenter: RemoteCheckHome.Presenter
) : MvpBasePresenter.ViewAction<V> {

    /**
     * The URL is read from the presenter's app config when the action runs, not when it is built.
     */
    override fun run(view: V) {
        (view as RemoteCheckHome.View).onAshaCompatibilityLearnMore(url = presenter.appConfig.urls.compatibility)
    }
}
