/*
 * Lets a base connector for any WfuSpapiService subtype serve as a WfuSpapiService.Connector,
 * passing connect, disconnect and the service reference straight through.
 */
package com.privario.wfu

import com.privario.sabretooth.connection.BaseSpapiService
import io.reactivex.Single

class WfuSpapiConnectorAdapter<S: WfuSpapiService>(
        private val connector: BaseSpapiService.Connector<S>
): WfuSpapiService.Connector {
    override val service: Single<WfuSpapiService>
        get() {
            // Upcasts each emitted S; since S is bounded by WfuSpapiService, the cast cannot fail.
            return connector.service.cast(WfuSpapiService::class.java)
        }
    override val serviceReference: WfuSpapiService?
        get() {
            return connector.serviceReference
        }

    override fun connect() {
        connector.connect()
    }

    override fun disconnect() {
        connector.disconnect()
    }
}
