/*
 * Refreshes a root-control view with the presenter's controls first and the current connectors'
 * laterality second.
 */
package com.privario.nucleussmart.controls.screen.control

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ConnectorsLateralityAction6<V : MvpView>(
    private val presenter: RootControl.Presenter
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        // The cast throws ClassCastException unless the view implements RootControl.View.
        val rootControlView = view as RootControl.View
        rootControlView.onControlsUpdated(presenter.controls)

        val connectors = presenter.connectors
        rootControlView.onLateralityChanged(connectors.laterality.value!!)
    }
}
