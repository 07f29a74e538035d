/*
 * Base for notification presenters that ties the service connection to the presenter lifecycle:
 * start connects and stop disconnects.
 */
package com.privario.nucleussmart.core.screen.notification

import androidx.annotation.CallSuper
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.screen.Notification
import com.privario.wfu.connection.WfuSpapiService

/**
 * Base Notification.Presenter that connects to the [WfuSpapiService].
 */
abstract class WfuSpapiConnectedNotificationPresenter<V : Notification.View<*>>
    : Notification.Presenter<V>(), BaseSpapiConnected<WfuSpapiService, BaseSpapiService.Connector<WfuSpapiService>> {

    /**
     * CallSuper requires overrides to call this so that the connection is opened.
     */
    @CallSuper
    override fun start() {
        connectSpapi()
    }

    @CallSuper
    override fun stop() {
        disconnectSpapi()
    }

}
