/*
 * Reports a status update to a PhysicalPresenceTest.View, passing the presenter's laterality as
 * read at run time, together with the locus and the held State's connection state.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class PhysicalPresenceTestPresenterUpdateStateApplyView2Action<V : MvpView>(
    private val presenter: PhysicalPresenceTest.Presenter,
    private val locus: Locus,
    private val state: PhysicalPresenceTest.State
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        // The cast throws ClassCastException for any other view type; once it succeeds, the smart
        // cast allows the View call below.
        view as PhysicalPresenceTest.View
        view.onStatusUpdated(presenter.laterality, locus, state.connectionState)
    }
}
