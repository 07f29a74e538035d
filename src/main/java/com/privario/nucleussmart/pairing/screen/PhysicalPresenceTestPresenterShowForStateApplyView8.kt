/*
 * Runnable that, when run, hands screenPresenter.ifViewAttached a new ShowForStateApplyView8Action
 * built from the held presenter and locus, asking the view to request a button press.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

internal class PhysicalPresenceTestPresenterShowForStateApplyView8(
    private val screenPresenter: Screen.Presenter<PhysicalPresenceTest.View>,
    private val presenter: PhysicalPresenceTest.Presenter,
    private val locus: Locus
) : Runnable {
    override fun run() {
        screenPresenter.ifViewAttached(
            PhysicalPresenceTestPresenterShowForStateApplyView8Action(
                presenter,
                locus
            )
        )
    }
}
