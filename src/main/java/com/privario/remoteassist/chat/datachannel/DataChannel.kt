package com.privario.remoteassist.chat.datachannel

import com.privario.clinical.communications.protocol.BaseType
import io.reactivex.Observable

/**
 * The [DataChannel] is used to manage chat messaging from the client to the
 * clinician.
 */
interface DataChannel {

    /**
     * The current [State] of the [DataChannel].
     */
    val state: State

    /**
     * Observable for the [State] of the [DataChannel].  This
     * observable should emit on changes, regardless
     * of whether those changes are successful, in progress, or
     * represent a failure.
     */
    val stateObservable: Observable<State>

    /**
     * Represents the current connection state with the Clinical Backend (Data Channel).
     * NOTE: This connection state is different from the 'WebRTC connection', which is represented by RemoteAssistConnectionState.
     */
    val connectionState: ConnectionState

    /**
     * Observable for changes to the connection state with the Clinical Backend (Data Channel).
     * NOTE: This connection state is different from the 'WebRTC connection', which is represented by RemoteAssistConnectionState.
     * Observable can 'error' if we terminate Data Channel connection - it will however try to reconnect and wont notify UI about problems.
     * Subscriber would need to resubscribe to get notified about new events.
     */
    val connectionStateObservable: Observable<ConnectionState>

    /**
     * Observable for [DataChannelMessage]s.
     */
    val messagesObservable: Observable<DataChannelMessage>

    /**
     * Opens the [DataChannel] and prepare it for
     * emitting and receiving [BaseType] messages.
     */
    fun open(credentials: DataChannelCredentials)

    /**
     * Sends the specified [BaseType] to the appropriate remote
     * client.
     */
    fun send(connectionId: Int, baseType: BaseType)

    /**
     * Sends the specified [BaseType] to all the remote clients.
     */
    fun send(baseType: BaseType)

    /**
     * Closes the [DataChannel] and cleans up any other associated resources.
     * NOTE: To re-open the [DataChannel], you will need to provide a set of new credentials in [open].
     */
    fun close()
}
