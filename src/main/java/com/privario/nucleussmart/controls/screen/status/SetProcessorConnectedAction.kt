/*
 * Reports a processor's sync state to the status view as its connection state for one locus.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Sets processor connection state from its sync state
 */
class SetProcessorConnectedAction<V : MvpView>(private val isSynced: Boolean,
                                                private val locus: Locus) : MvpBasePresenter.ViewAction<V> {
    /**
     * isSynced becomes the connected flag, and the third argument is always false here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run(view: V) {
        (view as DetailedProcessorStatus.View).setProcessorConnected(isSynced, locus, false)
    }
}
