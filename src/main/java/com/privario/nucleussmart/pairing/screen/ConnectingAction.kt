/*
 * Mosby view action that tells the view a connection is starting, passing the connector's
 * processor model and locus with the presenter's laterality.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.Presenter
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.View
import com.privario.sabretooth.connection.SpapiConnector
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.hannesdorfmann.mosby3.mvp.MvpView

class ConnectingAction<V : MvpView>(private val connector:SpapiConnector, private val presenter: Presenter) : ViewAction<V> {

	override fun run(view: V) {
		// The cast throws ClassCastException unless the view is a PhysicalPresenceTest.View, and
		// Kotlin then smart-casts view for the call below.
		view as View
		view.onConnecting(connector.processorModel, presenter.laterality, connector.locus)
	}
}
