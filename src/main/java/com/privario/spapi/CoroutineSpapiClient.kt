package com.privario.spapi

import com.privario.spapi.entity.EntityReference
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.Deferred

/**
 * The suppression is needed because this interface mirrors the full client surface, and splitting
 * it would break every implementer.
 */
@Suppress("TooManyFunctions")
interface CoroutineSpapiClient {

    /**
     * A record of the internal calls made by this client instance. This can be dumped.
     *
     * @see SpapiClientRecord.dump
     */
    val record: SpapiClientRecord

    // PUBLIC
    /**
     * The connection state of this client as reported by the [SpapiClientLayer].
     */
    val connectionStateObservable: Observable<SpapiClientConnectionState>

    /**
     * A stream of analytics events registered by this client.
     */
    val analyticsEventObservable: Observable<SpapiClientAnalyticsEvent>

    /**
     * Whether or not the connection should try to remain connected to the peripheral for subsequent operations.
     */
    var remainConnected: Boolean

    /**
     * Forces this SPAPI client instance into an error state.
     */
    fun error()

    /**
     * Forces this SPAPI client instance into an error state if the provided error is a [SpapiPptException].
     *
     * The underlying [SpapiClientLayer] will disconnect and all future invocations of this SPAPI client instance must
     * fail immediately.
     *
     * @param exception the exception that if a [SpapiPptException] this connection should not be connected in the
     * future.
     *
     * @return true if the connection is now in an error state.
     */
    fun error(exception: Throwable): Boolean

    /**
     * Explicitly trigger a refresh of the connection and session.
     */
    fun verify(): Completable

    /**
     * Sets whether the client allows anonymous connections.
     */
    fun setAllowAnonymousPpt(allowAnonymousPpt: Boolean)

    /**
     * Sets the parameters of the strategy used when connection attempts fail.
     *
     * @see [connect]
     */
    fun setConnectionStrategyParameters(connectionStrategyParameters: SpapiClientConnectionStrategyParameters): Completable

    /**
     * Sets the remote application state of the SPAPI service.
     */
    fun setApplicationState(applicationState: SpapiClientApplicationState): Completable

    /**
     * Executes an [operation] with the optional [value].
     */
    fun executeOperation(operation: EntityReference, value: ByteArray?): Completable

    /**
     * Executes an [operation] with the optional [value] and returns a result.
     */
    fun executeOperationWithReturnValue(operation: EntityReference, value: ByteArray?): Single<ByteArray>

    /**
     * Explicitly connects to the peripheral.
     */
    fun connect(): Completable

    /**
     * Reads the value of an [attribute] asynchronously.
     */
    fun readAttributeAsync(attribute: EntityReference): Deferred<ByteArray>

    /**
     * Writes a [value] to an [attribute].
     */
    fun writeAttribute(attribute: EntityReference, value: ByteArray): Completable

    /**
     * Enables notifications for an [attribute].
     */
    fun notifyAttribute(attribute: EntityReference): Observable<ByteArray>

    /**
     * Enables the system's streaming mechanism, for example Privario Link.
     */
    fun enableStreaming(): Single<Boolean>

    /**
     * Is the device supporting streaming?
     */
    fun isSupportsStreaming(): Single<Boolean>

    /**
     * Is the device bonded?
     */
    fun isBonded(): Single<Boolean>

    /**
     * What is the remote RSSI being detected?
     */
    fun readRemoteRssi(): Single<Int>

    /**
     * What is the streaming state of this client?
     */
    fun getStreamingState(): Deferred<SpapiClient.StreamingState>

    /**
     * Sets the state of the SPAPI service.
     */
    fun setServiceState(serviceState: SpapiServiceState): Completable

    /**
     * Disconnects from the peripheral.
     */
    fun disconnect(): Completable

    /**
     * Checks whether or not we require verification of the device.
     */
    fun checkIfVerificationRequired(): Deferred<Boolean>
}
