/*
 * Runnable that, when run, hands screenPresenter.ifViewAttached a new UpdateStateApplyView2Action
 * carrying the presenter, locus and state, so the view gets onStatusUpdated with that state's
 * connection state.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

internal class PhysicalPresenceTestPresenterUpdateStateApplyView2(
    private val screenPresenter: Screen.Presenter<PhysicalPresenceTest.View>,
    private val presenter: PhysicalPresenceTest.Presenter,
    private val locus: Locus,
    private val state: PhysicalPresenceTest.State
) : Runnable {
    override fun run() {
        screenPresenter.ifViewAttached(
            PhysicalPresenceTestPresenterUpdateStateApplyView2Action(
                presenter,
                locus,
                state
            )
        )
    }
}
