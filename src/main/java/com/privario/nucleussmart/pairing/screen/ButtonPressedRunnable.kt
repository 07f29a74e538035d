/*
 * Wraps a button-press notification in a Runnable so it can be posted and run later, passing the
 * presenter's laterality and the captured locus to the view.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.Presenter
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.View
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

class ButtonPressedRunnable(private val screenPresenter: Screen.Presenter<View>, private val presenter: Presenter, private val locus: Locus) : Runnable {

	override fun run() {
		// Laterality is read when this runs, not at construction, and ifViewAttached skips the
		// call when no view is attached.
		screenPresenter.ifViewAttached(object: ViewAction<View> {
			override fun run(view: View) {
				view.onButtonPressed(presenter.laterality, locus)
			}
		})
	}
}
