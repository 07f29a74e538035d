/*
 * Defines the presenter and view contract for a dismissable modal; the presenter hands dismissal
 * to an attached view on the handler's looper thread.
 */
package com.privario.nucleussmart.hearingtracker.screen

import com.privario.sabretooth.screen.Screen

object InsufficientDataModal {

    class Presenter : Screen.Presenter<View>() {
        fun dismiss() {
            // Calls onDismiss directly on that thread, otherwise posts it, so the view callback
            // runs on the looper.
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onDismiss() }
            } else {
                handler.post { ifViewAttached { it.onDismiss() } }
            }
        }
    }

    interface View: Screen.View<Error> {
        override fun showError(e: Error) {
            super.showError(e)
        }

        fun onDismiss()
    }

    sealed class Error: Screen.Error() {
    }
}
