/*
 * View action that reports a failed physical presence test for the captured locus and the
 * presenter's laterality.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.Presenter
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.View
import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.hannesdorfmann.mosby3.mvp.MvpView

class PresenceTestFailedAction<V : MvpView>(private val presenter: Presenter, private val locus: Locus) : ViewAction<V> {

	override fun run(view: V) {
		view as View
		// Failure goes through onPresenceTestPassed with false as the result flag, and
		// PresenceTestPassedAction makes the same call with true.
		view.onPresenceTestPassed(presenter.laterality, locus, false)
	}
}
