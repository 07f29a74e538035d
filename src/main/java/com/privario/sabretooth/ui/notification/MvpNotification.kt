package com.privario.sabretooth.ui.notification

import android.content.Context
import com.privario.sabretooth.manager.AppNotificationManager
import com.privario.sabretooth.screen.Notification

/**
 * Base MVP [Notification] class.
 *
 * @constructor Constructor for a new [MvpNotification]
 */
abstract class MvpNotification<V : Notification.View<*>, P : Notification.Presenter<V>>(
    context: Context,
    isForeground: Boolean = false,
) : BaseNotification(context, isForeground) {

    /**
     * The notification's specific presenter.
     */
    protected lateinit var presenter: P
        private set

    /**
     * The [P] to provide the notification's presenter instance.
     */
    protected abstract fun createPresenter(): P

    /**
     * The presenter is created fresh on every attach, after the base attach, and is started only
     * once this view is attached to it.
     */
    override fun onAttach(appNotificationManager: AppNotificationManager) {
        super.onAttach(appNotificationManager)
        presenter = createPresenter()
        // Unchecked cast: a subclass must itself implement V, or attachView fails at runtime.
        presenter.attachView(this as V)
        presenter.start()
    }

    /**
     * Runs in the reverse order of onAttach; calling it before onAttach throws because presenter
     * is still uninitialised.
     */
    override fun onDetach() {
        presenter.stop()
        presenter.detachView()
        super.onDetach()
    }

}
