package com.privario.sabretooth.connection

import io.reactivex.Single

/**
 * Adapter to convert [BaseSpapiService.Connector] of a specific service underlying type to one of [BaseSpapiService]
 */
class BaseSpapiConnectorAdapter<S : BaseSpapiService, C : BaseSpapiService.Connector<S>>(private val connector: C) : BaseSpapiService.Connector<BaseSpapiService> {

    override fun connect() {
        connector.connect()
    }

    override fun disconnect() {
        connector.disconnect()
    }

    /**
     * The cast always holds because S is bounded by BaseSpapiService; it only widens the emitted
     * type.
     */
    override val service: Single<BaseSpapiService>
        get() = connector.service.cast(BaseSpapiService::class.java)

    override val serviceReference: BaseSpapiService?
        get() = connector.serviceReference
}
