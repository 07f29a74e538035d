/*
 * View action that reports a passed physical presence test for the captured locus and the
 * presenter's laterality.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.Presenter
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.View
import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.hannesdorfmann.mosby3.mvp.MvpView

class PresenceTestPassedAction<V : MvpView>(private val presenter: Presenter, private val locus: Locus) : ViewAction<V> {

	override fun run(view: V) {
		// The cast fails with ClassCastException unless the view is PhysicalPresenceTest.View.
		view as View
		view.onPresenceTestPassed(presenter.laterality, locus, true)
	}
}
