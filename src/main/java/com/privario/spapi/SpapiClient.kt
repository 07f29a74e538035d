package com.privario.spapi

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Two clients can be linked as a pair through other, each holding a reference to its partner.
 */
interface SpapiClient {

    /**
     * a reference to the other client in a pair
     */
    var other: SpapiClient?

    /**
     * read or write the allow ppt property
     */
    var allowAnonymousPpt: Boolean

    /**
     * read or write the device number
     */
    var deviceNumber: SpapiDeviceNumber?

    /**
     * read or write whether crypto technology is to be used
     */
    var cryptoEnabled: Boolean

    /**
     * Whether the client should stay connected; the interface itself puts no rule on this.
     */
    var remainConnected: Boolean

    /**
     * get the client record
     */
    val record: SpapiClientRecord

    /**
     * the type of the connection
     */
    enum class ConnectionType {
        UNKNOWN,
        BLUETOOTH_1M_PHY,
        BLUETOOTH_2M_PHY,
        CODED,
        SIMULATED
    }

    /**
     * an observable which provides a stream of the combined security mask.
     */
    val combinedSecurityMaskObservable: Observable<SpapiSecurityMask>

    /**
     * an observable which provides a stream of connection state changes.
     * @see SpapiClientConnectionState
     */
    val connectionStateObservable: Observable<SpapiClientConnectionState>

    /**
     * an observable which provides a stream of connection type changes.
     * @see ConnectionType
     */
    val connectionTypeObservable: Observable<ConnectionType>

    /**
     * an observable which provides a stream of analytics events
     * @see SpapiClientAnalyticsEvent
     */
    val analyticsEventObservable: Observable<SpapiClientAnalyticsEvent>

    /**
     * Connect the SPAPI client
     */
    fun connect(): Completable

    /**
     * Disconnect the SPAPI client
     */
    fun disconnect(): Completable

    fun setApplicationState(applicationState: SpapiClientApplicationState): Completable

    fun setServiceState(serviceState: SpapiServiceState): Completable

    /**
     * set the connection strategy parameters for connection
     */
    fun setConnectionStrategyParameters(connectionStrategyParameters: SpapiClientConnectionStrategyParameters): Completable

    fun logAnalyticsEvent(analyticsEvent: SpapiClientAnalyticsEvent): Completable

    /**
     * Opens a session for the given security mask if one is not already available.
     */
    fun ensureAvailableSession(securityMask: SpapiSecurityMask): Completable

    /**
     * Drops the sessions held for the given security mask.
     */
    fun clearAvailableSessions(securityMask: SpapiSecurityMask): Completable

    val spapiProvider: SpapiProvider

    val spapiProxy: SpapiProxy

    val capabilities: Single<Set<Int>>

    val bonded: Single<Boolean>

    fun checkIfVerificationRequired(): Single<Boolean>

    fun verify(): Completable

    fun prepareBacklinkAudio(): Completable

    fun cleanupBacklinkAudio(): Completable

    val supportsStreaming: Single<Boolean>

    /**
     * Only the bonded-and-not-set-up state marks the point where streaming setup can begin.
     */
    enum class StreamingState {
        /**
         * generic Spapi client does not support the concept of streaming state
         */
        STREAMING_STATE_UNKNOWN,

        /**
         * no connected peripheral supports streaming
         */
        STREAMING_STATE_UNSUPPORTED,

        /**
         * a connected peripheral supports streaming but streaming is not setup
         */
        STREAMING_STATE_NOT_SET_UP,

        /**
         * a connected peripheral is set up and is enabled for streaming
         */
        STREAMING_STATE_SET_UP_AND_ENABLED,

        /**
         * a connected peripheral is set up but is disabled for streaming
         */
        STREAMING_STATE_SET_UP_AND_DISABLED,

        /**
         * the preconditions to set up streaming have been met
         */
        STREAMING_STATE_BONDED_AND_NOT_SET_UP
    }

    val streamingState: Single<StreamingState>

    fun enableStreaming(): Completable

    fun hasCapability(spapiId: Int): Single<Boolean>

    fun readRemoteRssi(): Single<Int>

    /**
     * An error was detected and the client needs to be disconnected
     */
    fun error()

    /**
     * An error was detected with the given exception
     */
    fun error(exception: Throwable): Boolean

    /**
     * Filters the list of SpapiId to only those that are among the capabilities
     */
    fun filterByCapabilities(spapiIds: List<Int>): Single<List<Int>>

    /**
     * Chooses the first of the list of SpapiId that is among the capabilities
     */
    fun chooseCapability(spapiIds: List<Int>): Single<Int>

    companion object {
        // Left and right have opposite signs and unknown is 0, so a sign test tells the sides
        // apart.
        const val LOCUS_UNKNOWN = 0
        const val LOCUS_LEFT = -1
        const val LOCUS_RIGHT = 1
        const val KIND_UNKNOWN_DEVICE = 0
        const val KIND_COMPATIBLE_PROCESSOR = 1
        const val KIND_VIRTUAL_PROCESSOR = 2
        const val KIND_OUTDATED_PROCESSOR = 3
        const val KIND_UNRESOLVED_PROCESSOR = 4
        const val KIND_UNSUPPORTED_PROCESSOR = 5
        // Non-Privario devices get 99, set apart from the processor kinds numbered 0 to 5.
        const val KIND_NON_PRIVARIO_HEARING_DEVICE = 99
        const val CRYPTO_BROADCAST_SLOT = 7
    }
}
