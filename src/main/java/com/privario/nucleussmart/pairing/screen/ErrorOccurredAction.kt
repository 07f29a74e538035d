/*
 * View action that shows the view the error held by a ScreenState.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.ScreenState
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.View
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.hannesdorfmann.mosby3.mvp.MvpView

class ErrorOccurredAction<V : MvpView>(private val state : ScreenState) : ViewAction<V> {

	override fun run(view: V) {
		view as View
		// Only an ErrorOccurred state works: any other ScreenState passed to the constructor fails
		// with ClassCastException here, not at construction.
		view.showError((state as ScreenState.ErrorOccurred).e)
	}
}
