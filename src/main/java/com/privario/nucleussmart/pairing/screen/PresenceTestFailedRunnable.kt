/*
 * Runnable form of PresenceTestFailedAction: when run, it asks the screen presenter to call the
 * view only if one is attached, reporting a failed presence test.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.Presenter
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.View
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

class PresenceTestFailedRunnable(private val screenPresenter: Screen.Presenter<View>, private val presenter: Presenter, private val locus: Locus) : Runnable {

	override fun run() {
		screenPresenter.ifViewAttached(object: ViewAction<View> {
			override fun run(view: View) {
				// false marks the test as failed, and laterality is read from the presenter at run
				// time.
				view.onPresenceTestPassed(presenter.laterality, locus, false)
			}
		})
	}
}
