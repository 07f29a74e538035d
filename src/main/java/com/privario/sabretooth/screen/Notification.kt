package com.privario.sabretooth.screen

import androidx.annotation.CallSuper
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService

/**
 * MvpView and MvpPresenter for presenting notifications and
 * displaying error/warning states
 */
object Notification {

    open class Error : Screen.Error()

    interface View<E : Error> : Screen.View<E> {

        /**
         * Signals the client to erase all notifications, in response
         * to a call to Notification.Presenter.detachView
         */
        fun onClearNotifications()

    }

    abstract class Presenter<V: View<*>> : Screen.Presenter<V>()
    {
        override fun detachView() {
            // On the main looper the view is cleared at once, before super.detachView detaches it.
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { view ->
                    view.onClearNotifications()
                }
            } else {
                // From another thread the clear is posted, so it runs after super.detachView has
                // returned; if the view is detached by then, ifViewAttached skips it and no
                // clearing happens.
                handler.post {
                    ifViewAttached { view ->
                        view.onClearNotifications()
                    }
                }
            }
            super.detachView()
        }

    }

    /**
     * Similar to BasicSpapiConnectedPresenter, however for notification presenters:
     * connects to SPAPI on start and disconnects on stop
     */
    abstract class BasicSpapiConnectedPresenter<V: View<*>> :
            Notification.Presenter<V>(),
            BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>>
    {
        /**
         * Calling super is required to keep connect in step with the screen lifecycle.
         */
        @CallSuper
        override fun start() {
            connectSpapi()
        }

        /**
         * Calling super is required so disconnect pairs with the connect in start.
         */
        @CallSuper
        override fun stop() {
            disconnectSpapi()
        }
    }
}
