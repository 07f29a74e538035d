package com.privario.nucleussmart.controls.screen.status

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.privario.nucleussmart.controls.model.ProcessorState
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.screen.Screen

/**
 * A [Runnable] that runs a [ProcessorStatusAction] for the given [state] and [connector]
 * on the [presenter]'s view, if a view is attached.
 */
class StatusViewAttachRunnable<V : MvpView>(private val presenter: Screen.Presenter<V>,
                                  private val state: ProcessorState,
                                  private val connector: SpapiConnector) : Runnable {
    /**
     * The action is created on every run, so it always uses the state and connector given to the
     * constructor; when no view is attached, nothing happens.
     */
    override fun run() {
        presenter.ifViewAttached(ProcessorStatusAction(state, connector))
    }

}
