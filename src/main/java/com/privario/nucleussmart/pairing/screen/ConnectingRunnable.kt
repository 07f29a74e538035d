/*
 * Sends the same connecting notification as ConnectingAction, but as a Runnable that goes through
 * the screen presenter's ifViewAttached, so it can be scheduled without holding a view.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.Presenter
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.View
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

class ConnectingRunnable(private val screenPresenter: Screen.Presenter<View>, private val connector: SpapiConnector, private val presenter: Presenter) : Runnable {

	override fun run() {
		screenPresenter.ifViewAttached(object: ViewAction<View> {
			override fun run(view: View) {
				// Processor model, laterality and locus are all read when the action runs, so
				// later changes to the connector or presenter show up here.
				view.onConnecting(connector.processorModel, presenter.laterality, connector.locus)
			}
		})
	}
}
