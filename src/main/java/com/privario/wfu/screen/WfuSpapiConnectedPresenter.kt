/*
 * Base presenter that binds the service connection to the screen lifecycle through
 * BaseSpapiConnected: starting the screen connects and stopping it disconnects.
 */
package com.privario.wfu.screen

import androidx.annotation.CallSuper
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.screen.Screen
import com.privario.wfu.connection.WfuSpapiService
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

abstract class WfuSpapiConnectedPresenter<V : Screen.View<*>> : Screen.Presenter<V>(),
    BaseSpapiConnected<WfuSpapiService, BaseSpapiService.Connector<WfuSpapiService>> {

    /**
     * Subclasses that override start or stop must call super, or the connection is never opened or
     * closed.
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
