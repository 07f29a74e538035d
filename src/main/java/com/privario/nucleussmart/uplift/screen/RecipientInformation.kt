/*
 * Groups the screen's error type, a view that can show help, and an injectable presenter that
 * forwards help requests to the view.
 */
package com.privario.nucleussmart.uplift.screen

import com.privario.sabretooth.screen.Screen
import javax.inject.Inject

object RecipientInformation {

    sealed class Error : com.privario.sabretooth.screen.Screen.Error()

    interface View : com.privario.sabretooth.screen.Screen.View<RecipientInformation.Error> {

        /**
         * Called to show help
         */
        fun onShowHelp()
    }

    class Presenter @Inject constructor() : com.privario.sabretooth.screen.Screen.Presenter<RecipientInformation.View>() {

        fun handleHelp() {
            // Deliver to the view on the handler's thread
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onShowHelp() }
            } else {
                // From any other thread the call is queued, so attachment is checked only when the
                // looper runs it.
                handler.post { ifViewAttached { it.onShowHelp() } }
            }
        }
    }
}
