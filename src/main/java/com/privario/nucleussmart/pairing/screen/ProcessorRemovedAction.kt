/*
 * View action that tells the view the processor at the captured locus was removed, using the
 * presenter's laterality at run time.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.Presenter
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest.View
import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.hannesdorfmann.mosby3.mvp.MvpView

class ProcessorRemovedAction<V : MvpView>(private val presenter: Presenter, private val locus: Locus) : ViewAction<V> {

	override fun run(view: V) {
		// Unlike the Runnable classes, this action receives the view directly and casts it, so a
		// wrong view type throws here.
		view as View
		view.onProcessorRemoved(presenter.laterality, locus)
	}
}
