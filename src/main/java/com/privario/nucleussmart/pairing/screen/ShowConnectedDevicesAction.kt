/*
 * View action that shows connected devices on the view, passing the pptRequired flag of a
 * ShowConnectedDevices state.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.ScreenState
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.View
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.hannesdorfmann.mosby3.mvp.MvpView

class ShowConnectedDevicesAction<V : MvpView>(private val state : ScreenState) : ViewAction<V> {

	override fun run(view: V) {
		view as View
		// Any ScreenState other than ShowConnectedDevices fails this cast with ClassCastException
		// when the action runs.
		view.onShowConnectedDevices((state as ScreenState.ShowConnectedDevices).pptRequired)
	}
}
