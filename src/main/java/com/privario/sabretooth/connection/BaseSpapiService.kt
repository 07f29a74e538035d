package com.privario.sabretooth.connection

import io.reactivex.Single

/**
 * A base interface for SPAPI services.
 */
interface BaseSpapiService {

    /**
     * The [SpapiConnectors] supported by this service.
     */
    val connectors: SpapiConnectors

    /**
     * Reconnects all the SPAPI devices.
     */
    fun reconnectSpapiDevices()

    /**
     * Enable or disable data logging.
     */
    fun dataLogging(enable: Boolean)

    /**
     * The subset of [connectors] that have been paired (i.e. [SpapiConnector.isPaired] is `true`).
     */
    val pairedConnectors: List<SpapiConnector>
        get() = connectors.filter { it.isPaired }

    /**
     * The subset of [connectors] that are usable (i.e. [SpapiConnector.isUsable] is `true`).
     */
    val usableConnectors: List<SpapiConnector>
        get() = connectors.filter { it.isUsable }

    /**
     * An interface for connecting to this service (i.e. binding, etc).
     */
    interface Connector<S : BaseSpapiService> {

        /**
         * Call to start the connection process to the service.
         */
        fun connect()

        /**
         * Call to stop the connection process to the service.
         */
        fun disconnect()

        /**
         * A [Single] that will emit the service once the connection process has completed.
         */
        val service: Single<S>

        /** A reference to the service if it has been connected, otherwise `null` until that state has been reached. */
        val serviceReference: S?
    }
}
