/*
 * View action that reports connecting when only the paired laterality is known, passing null for
 * processor model and locus.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.View
import com.privario.sabretooth.connection.SpapiConnectors
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.hannesdorfmann.mosby3.mvp.MvpView

class PairedLateralityAction<V : MvpView>(private val connectors: SpapiConnectors) : ViewAction<V> {

	override fun run(view: V) {
		view as View
		// Requires pairedLaterality to hold a value; if it is null, the !! throws
		// NullPointerException.
		val laterality = connectors.pairedLaterality.value!!
		view.onConnecting(null, laterality, null)
	}
}
