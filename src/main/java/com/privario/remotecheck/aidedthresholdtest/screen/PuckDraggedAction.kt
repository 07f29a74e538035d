package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * An Action to update view based on puck state
 */
class PuckDraggedAction<V : AidedThresholdTest.View>(private val isDragged: Boolean, private val hasResponse: Boolean) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        // At most one call-out shows: the puck hint before dragging, the swipe hint while
        // dragging, and neither once there is a response.
        view.onShowPuckCallOut(!isDragged && !hasResponse)
        view.onShowSwipeCallOut(isDragged && !hasResponse)
    }
}
