/*
 * View action that reports failed connections to the view; it holds no fields, so one instance can
 * be reused.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.View
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.hannesdorfmann.mosby3.mvp.MvpView

class ConnectionsFailedAction<V : MvpView> : ViewAction<V> {

	override fun run(view: V) {
		// Throws ClassCastException for any view that is not PhysicalPresenceTest.View.
		view as View
		view.onConnectionsFailed()
	}
}
