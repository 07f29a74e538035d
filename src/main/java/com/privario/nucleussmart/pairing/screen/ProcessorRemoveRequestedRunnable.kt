/*
 * Runnable that, if a view is attached, calls its onProcessorRemoveRequested with the presenter's
 * laterality and the locus captured at construction.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.Presenter
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.View
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

class ProcessorRemoveRequestedRunnable(private val screenPresenter: Screen.Presenter<View>, private val presenter: Presenter, private val locus: Locus) : Runnable {

	override fun run() {
		screenPresenter.ifViewAttached(object: ViewAction<View> {
			override fun run(view: View) {
				// Laterality is fetched when the runnable runs, not when it was created.
				view.onProcessorRemoveRequested(presenter.laterality, locus)
			}
		})
	}
}
