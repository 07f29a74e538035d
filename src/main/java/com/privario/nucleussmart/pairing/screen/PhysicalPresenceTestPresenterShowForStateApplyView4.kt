/*
 * Runnable that, when run, builds a new ShowForStateApplyView4Action from the held presenter and
 * locus and hands it to screenPresenter.ifViewAttached, so no view is captured here.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

internal class PhysicalPresenceTestPresenterShowForStateApplyView4(
    private val screenPresenter: Screen.Presenter<PhysicalPresenceTest.View>,
    private val presenter: PhysicalPresenceTest.Presenter,
    private val locus: Locus
) : Runnable {
    override fun run() {
        screenPresenter.ifViewAttached(
            PhysicalPresenceTestPresenterShowForStateApplyView4Action(
                presenter,
                locus
            )
        )
    }
}
