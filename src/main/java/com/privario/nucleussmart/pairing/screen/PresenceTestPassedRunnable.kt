/*
 * Runnable that, when executed, reports a passed presence test to the view through ifViewAttached,
 * so it can be posted without holding a view reference.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.Presenter
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.View
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

class PresenceTestPassedRunnable(private val screenPresenter: Screen.Presenter<View>, private val presenter: Presenter, private val locus: Locus) : Runnable {

	override fun run() {
		screenPresenter.ifViewAttached(object: ViewAction<View> {
			override fun run(view: View) {
				// true is the passed flag, and the failed counterpart sends false through the same
				// method.
				view.onPresenceTestPassed(presenter.laterality, locus, true)
			}
		})
	}
}
