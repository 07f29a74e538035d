package com.privario.wfu

import androidx.annotation.CallSuper
import com.privario.sabretooth.connection.BaseSpapiConnected

/**
 * Indicates that sub-classes desire a local [WfuSpapiService] instance.
 *
 */
interface WfuSpapiConnected : BaseSpapiConnected<WfuSpapiService, WfuSpapiService.Connector> {

    /**
     * Connects to the [WfuSpapiService] service.
     *
     * Sub-classes should also invoke [disconnectSpapi] during tear-down to ensure
     * the bound service is released.
     *
     */
    @CallSuper
    override fun connectSpapi() {
        // Binds through the base implementation; overriders must keep this call because the
        // annotation requires super to run.
        super.connectSpapi()
    }

    /**
     * Disconnects from the [WfuSpapiService] service.
     *
     * Sub-classes should also invoke [disconnectSpapi] during tear-down to ensure
     * the bound service is released.
     *
     */
    @CallSuper
    override fun disconnectSpapi() {
        // Releases the bound service via the base implementation; overriders must keep this call
        // so the binding is not leaked.
        super.disconnectSpapi()
    }

}
