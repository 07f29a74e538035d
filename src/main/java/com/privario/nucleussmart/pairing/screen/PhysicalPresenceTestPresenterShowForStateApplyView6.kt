/*
 * Runnable that, when run, hands screenPresenter.ifViewAttached a new ShowForStateApplyView6Action
 * built from the held presenter and locus, asking the view to stop progress and show a tick.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

internal class PhysicalPresenceTestPresenterShowForStateApplyView6(
    private val screenPresenter: Screen.Presenter<PhysicalPresenceTest.View>,
    private val presenter: PhysicalPresenceTest.Presenter,
    private val locus: Locus
) : Runnable {
    override fun run() {
        screenPresenter.ifViewAttached(
            PhysicalPresenceTestPresenterShowForStateApplyView6Action(
                presenter,
                locus
            )
        )
    }
}
