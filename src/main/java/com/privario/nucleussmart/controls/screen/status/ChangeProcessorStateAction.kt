/*
 * Delivers one processor state change for a given locus to the detailed processor status view as a
 * Mosby view action.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.nucleussmart.controls.model.ProcessorState
import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Changes processor state in the view
 */
class ChangeProcessorStateAction<V : MvpView>(private val state: ProcessorState,
                                              private val locus: Locus) : MvpBasePresenter.ViewAction<V> {

    /**
     * The cast throws ClassCastException for any other view type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run(view: V) {
        (view as DetailedProcessorStatus.View).changeProcessorState(state, locus)
    }
}
