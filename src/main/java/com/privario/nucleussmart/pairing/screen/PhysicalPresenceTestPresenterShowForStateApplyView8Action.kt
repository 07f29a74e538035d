/*
 * Asks a PhysicalPresenceTest.View to request a button press for the locus, reading laterality
 * from the presenter when run; the cast throws for other view types.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class PhysicalPresenceTestPresenterShowForStateApplyView8Action<V : MvpView>(
    private val presenter: PhysicalPresenceTest.Presenter,
    private val locus: Locus
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        view as PhysicalPresenceTest.View
        view.onPressButtonRequested(presenter.laterality, locus)
    }
}
