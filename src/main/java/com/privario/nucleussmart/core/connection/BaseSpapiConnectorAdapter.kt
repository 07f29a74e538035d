package com.privario.nucleussmart.core.connection

import com.privario.sabretooth.connection.BaseSpapiService
import io.reactivex.Single

/**
 * Delegating adapter implementation of [BaseSpapiService.Connector] interface to allow
 * connectors of [BaseSpapiService] subtypes to be used anywhere a
 * `BaseSpapiService.Connector<BaseSpapiService>` reference is required.
 */
class BaseSpapiConnectorAdapter<out S : BaseSpapiService>(
    private val connector: BaseSpapiService.Connector<S>
) : BaseSpapiService.Connector<BaseSpapiService> {

    /**
     * cast is checked per emission; it holds because S is bounded by BaseSpapiService.
     */
    override val service: Single<BaseSpapiService>
        get() = connector.service.cast(BaseSpapiService::class.java)

    override fun getServiceReference(): BaseSpapiService? {
        // The cast is nullable, so a null reference from the wrapped connector is
        // returned as null.
        return connector.getServiceReference() as BaseSpapiService?
    }

    /**
     * Connection lifecycle is fully delegated; this adapter keeps no state of its own.
     */
    override fun connect() {
        connector.connect()
    }

    override fun disconnect() {
        connector.disconnect()
    }
}
