package com.privario.sabretooth.screen

import androidx.annotation.CallSuper
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService

/**
 * Extension of Screen.Presenter that additionally connects to SPAPI
 *
 * Handles connecting and disconnecting to SPAPI on #start and #stop
 * (respectively) and provides a generic junction for the connected SPAPI
 * to be provided through [connectSpapi]
 */
abstract class BasicSpapiConnectedPresenter<V: Screen.View<*>> :
    Screen.Presenter<V>(),
    BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>>
{
    /**
     * Subclasses overriding start must call super, or the SPAPI connection is never opened.
     */
    @CallSuper
    override fun start() {
        connectSpapi()
    }

    /**
     * Subclasses overriding stop must call super, or the SPAPI connection stays open after the
     * screen is dismissed.
     */
    @CallSuper
    override fun stop() {
        disconnectSpapi()
    }
}
