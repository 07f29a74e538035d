package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * An Action to update view based on puck state from a runnable
 */
class PuckDraggedFromRunnableAction<V : AidedThresholdTest.View>(private val isDragged: Boolean, private val hasResponse: Boolean) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        // Same rule as PuckDraggedAction: isDragged=true with hasResponse=false shows only the
        // swipe call-out.
        view.onShowPuckCallOut(!isDragged && !hasResponse)
        view.onShowSwipeCallOut(isDragged && !hasResponse)
    }
}
