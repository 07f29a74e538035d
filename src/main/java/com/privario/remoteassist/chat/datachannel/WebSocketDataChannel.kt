/*
 * Implements a data channel over an OkHttp WebSocket whose opening, closing, sending, keep-alive
 * and reconnection all run as inputs through one state machine. Each socket gets a connection id
 * from an atomic counter, and listener callbacks, timers and sends are tagged with that id so the
 * machine can ignore inputs from superseded sockets. Results of the machine are republished on
 * stateObservable. Incoming text is parsed onto messagesObservable; parse failures are answered
 * with protocol errors, and server events drive connectionStateObservable. That connection state
 * in turn starts and stops a periodic keep-alive.
 */
package com.privario.remoteassist.chat.datachannel

import androidx.annotation.VisibleForTesting
import com.privario.clinical.communications.protocol.BaseType
import com.privario.clinical.communications.protocol.ErrorIdentifiers
import com.privario.clinical.communications.protocol.ProtocolError
import com.privario.common.util.SLog
import com.privario.sabretooth.model.RxFsm
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.NetworkConnectivity
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * [DataChannel] implementation over a WebSocket.
 *
 * After an [IOException] the connection is reopened once the device is connected to the network and at least
 * [reconnectionDelay] milliseconds have passed since the failure. While connected, keep-alive messages are sent
 * every [keepAliveIntervalSeconds] seconds. The channel stays closed after an explicit call to [close].
 */
open class WebSocketDataChannel(
    private val frameworkDependency: FrameworkDependency,
    private val networkConnectivity: NetworkConnectivity,
    private val reconnectionDelay: Long = 3000L,
    private val keepAliveSeconds: Int = KEEP_ALIVE_SECONDS,
    private val keepAliveIntervalSeconds: Long = KEEP_ALIVE_INTERVAL_SECONDS
) : DataChannel {

    @VisibleForTesting
    companion object {
        /**
         * OkHttp sends WebSocket pings at this interval on every client built by
         * createWebSocketFactory.
         */
        private const val PING_INTERVAL_MILLIS = 5000L
        /**
         * 1000 and 1001 are the standard WebSocket close codes for normal closure and going away;
         * closeWebSocket chooses between them.
         */
        const val NORMAL_CLOSURE = 1000
        const val GOING_AWAY = 1001
        internal const val NORMAL_CLOSURE_REASON = "Session is ended"
        internal const val GOING_AWAY_CLOSURE_REASON = "Was not closed before"
        const val KEEP_ALIVE_SECONDS = 40
        const val KEEP_ALIVE_INTERVAL_SECONDS = 30L
        /**
         * Inputs carrying this id pass the id check in evaluatePrecondition whatever the current
         * connection id is, so the send overload without an id always targets the current socket.
         */
        private const val NOT_IGNORED_CONNECTION_ID = Int.MAX_VALUE
    }

    private class AuthInterceptor(private val dataChannelCredentials: DataChannelCredentials) : Interceptor {

        /**
         * The bearer token and session header are added only when at least one of the two is
         * missing; when added, header() replaces both, so a request never ends up with duplicate
         * values.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            val headers = request.headers
            if (headers["Authorization"] == null || headers[SESSION_ID] == null) {
                request = request.newBuilder()
                    .header("Authorization", "Bearer " + dataChannelCredentials.dataSocketJwt)
                    .header(SESSION_ID, dataChannelCredentials.sessionId)
                    .build()
            }
            return chain.proceed(request)
        }

        private companion object {
            @Deprecated("Deprecated header name")
            private const val SESSION_ID = "sessionId"
        }
    }

    private class ConnectionInfo(
        val connectionId: Int,
        val credentials: DataChannelCredentials,
        val webSocket: WebSocket
    )

    /**
     * Every callback carries the connection id fixed at creation, so events from an older socket
     * reach the state machine with a stale id and are filtered out there.
     */
    private inner class DefaultWebSocketListener(
        private val credentials: DataChannelCredentials,
        private val connectionId: Int
    ) : WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            SLog.i("WebSocket is connected, connection id: %s", connectionId)
            consume(Input.OtherPeerReady(connectionId))
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            SLog.d("COMMS MESSAGE RECEIVED: %s", text)
            // Messages from any connection, stale ones included, are published with their
            // connection id; subscribers filter by id themselves.
            messagesObservable.onNext(DataChannelMessageParser.parse(connectionId, text).also {
                it.logMessage()
            })
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            SLog.w("Invalid data received: %s, connection id: %s", bytes, connectionId)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            SLog.i("Other peer is closing, connection id: %s", connectionId)
            consume(Input.OtherPeerIsDone(connectionId))
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            SLog.i("WebSocket is closed (code=%s), connection id: %s", code, connectionId)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            SLog.w("WebSocket error, connection id: %s", connectionId, t)
            consume(Input.Failure(connectionId, credentials, t))
        }
    }

    /**
     * Null means the channel is closed; isOpen and currentWebSocket both derive from this field,
     * and only state-machine transitions assign it.
     */
    private var connectionInfo: ConnectionInfo? = null

    @VisibleForTesting
    var keepAliveDisposable: Disposable? = null
        private set

    /**
     * Incremented by open and by a successful reconnect claim in the Failure transition; the
     * current value decides which inputs the state machine accepts.
     */
    private val webSocketConnectionId = AtomicInteger(0)

    /** Last known state of the WebSocket. */
    override val state: State
        get() = stateObservable.value!!
    override val stateObservable = BehaviorSubject.createDefault<State>(State.Closed(webSocketConnectionId.get()))

    override val connectionState: ConnectionState
        get() = connectionStateObservable.value!!
    override val connectionStateObservable = BehaviorSubject.createDefault<ConnectionState>(ConnectionState.Disconnected)

    override val messagesObservable: PublishSubject<DataChannelMessage> = PublishSubject.create<DataChannelMessage>()

    private val instanceDisposables = CompositeDisposable()

    @VisibleForTesting
    internal val fsm: RxFsm<Input, State> = createFsm().apply {
        // An error raised by the machine becomes a Failure state for the offending input's
        // connection id, so stateObservable sees no error terminal event.
        instanceDisposables += finalState.subscribe { response ->
            val newState = when (response) {
                is RxFsm.Response.Error<*, *> -> State.Failure((response.input as Input).connectionId, response.throwable)
                is RxFsm.Response.Result<*> -> response.state as State
            }
            stateObservable.onNext(newState)
        }
    }

    private val reconnectDisposables = CompositeDisposable()

    init {
        instanceDisposables += messagesObservable.ofType(DataChannelMessage.FailedToParse::class.java)
            .subscribe {
                // Builds the protocol reply for an unparseable message: an Error echoing
                // request_id when one is found, otherwise a ProtocolError, with the parse detail
                // only for UNKNOWN failures.
                val response: BaseType = when (it.failureType) {
                    DataChannelMessage.FailedToParse.FailureType.UNREGISTERED_SUBTYPE -> {
                        val requestId = it.jsonMap?.get("request_id") as? String
                        if (requestId != null) {
                            val error = ErrorIdentifiers.UNRECOGNISED_TYPE_IDENTIFIER_HAS_REQUEST_ID
                            com.privario.clinical.communications.protocol.Error(requestId, error.id, error.description)
                        } else {
                            val error = ErrorIdentifiers.UNRECOGNISED_TYPE_IDENTIFIER_NO_REQUEST_ID
                            ProtocolError(error.id, error.description)
                        }
                    }
                    DataChannelMessage.FailedToParse.FailureType.UNKNOWN -> {
                        val error = ErrorIdentifiers.UNABLE_TO_PARSE_JSON_REQUEST
                        ProtocolError(error.id, error.description, it.failureDetail)
                    }
                    // Unsupported data channel messages are dropped without any reply.
                    DataChannelMessage.FailedToParse.FailureType.NOT_SUPPORTED_DATA_CHANNEL_MESSAGE -> return@subscribe
                }
                // The reply goes to the connection the bad message came from, so it is dropped if
                // that connection has since been replaced.
                send(it.connectionId, response)
            }

        instanceDisposables += connectedWithClinicianObservable
            .doOnNext {
                connectionStateObservable.onNext(it)
            }
            .map { it !is ConnectionState.Disconnected }
            .distinctUntilChanged()
            .subscribe {
                if (it) {
                    // The keep-alive is bound to the connection id current at this moment.
                    scheduleKeepAlive(state.connectionId)
                } else {
                    cancelKeepAlive()
                }
            }
    }

    private fun createFsm() = object : RxFsm<Input, State>(RxFsm.Response.Result<State>(State.Closed(webSocketConnectionId.get()))) {

        // Accepts an input if its id is the current one, the wildcard id, or it is a Close; a
        // Reconnect is refused once no socket exists, so a pending reconnect cannot revive a
        // closed channel.
        override fun evaluatePrecondition(currentState: RxFsm.Response, input: Input): Single<Boolean> {
            return Single.just(
                ((input.connectionId == webSocketConnectionId.get()) || (input.connectionId == NOT_IGNORED_CONNECTION_ID) || (input is Input.Close)) &&
                    !((input is Input.Reconnect) && (currentWebSocket == null))
            )
        }

        override fun transitionState(currentState: RxFsm.Response, input: Input): Single<RxFsm.TransitionResult<State>> {
            val connectionId = input.connectionId
            val result = when (input) {
                is Input.Create -> {
                    // The old socket is closed with the going-away code before the replacement is
                    // assigned, and any pending reconnect is cancelled by closeWebSocket.
                    closeWebSocket(false)
                    connectionInfo = openConnection(input.connectionId, input.credentials)
                    RxFsm.TransitionResult(State.Created(connectionId))
                }
                is Input.Reconnect -> {
                    if (isOpen) {
                        closeWebSocket(false)
                        connectionInfo = openConnection(connectionId, input.credentials)
                        RxFsm.TransitionResult(State.Reconnecting(connectionId))
                    } else {
                        // A Reconnect while closed reports Closed but leaves the published final
                        // state unchanged.
                        RxFsm.TransitionResult(State.Closed(connectionId), changesFinalState = false)
                    }
                }
                is Input.OtherPeerReady -> RxFsm.TransitionResult(State.OtherPeerReady(connectionId))
                is Input.OtherPeerIsDone -> RxFsm.TransitionResult(State.OtherPeerIsDone(connectionId))
                is Input.SendMessage -> {
                    val json = DataChannelMessageParser.serializeMessage(input.message)
                    // The message is serialized even when dropped; a dropped message keeps its
                    // payload in MessageDropped.
                    val message = if ((connectionId != NOT_IGNORED_CONNECTION_ID) && (connectionId != webSocketConnectionId.get())) {
                        State.MessageDropped(connectionId, input.message)
                    } else {
                        SLog.d("COMMS MESSAGE SENT: %s", json)
                        currentWebSocket?.send(json)
                        State.MessageQueued(connectionId)
                    }
                    // Sends never change the published final state; MessageQueued only means the
                    // text was handed to the socket.
                    RxFsm.TransitionResult(message, changesFinalState = false)
                }
                is Input.KeepAlive -> {
                    if (isOpen && (connectionId == input.connectionId)) {
                        SLog.d("COMMS MESSAGE KEEP-ALIVE: %s", input.seconds)
                        currentWebSocket?.send(DataChannelMessageParser.serializeKeepAlive(input.seconds))
                    }
                    // Returns the currently published state unchanged, so a keep-alive tick is
                    // invisible to stateObservable.
                    RxFsm.TransitionResult(this@WebSocketDataChannel.state, changesFinalState = false)
                }
                is Input.Failure -> {
                    // Only an IOException on the current connection schedules a reconnect.
                    // compareAndSet claims the next id: with current id 4, a failure on connection
                    // 4 moves the id to 5 and the reconnect runs as 5. A second failure for 4 then
                    // fails the compare and yields Failure.
                    val state = if ((input.source is IOException) && (webSocketConnectionId.compareAndSet(connectionId, connectionId + 1))) {
                        scheduleReconnect(connectionId + 1, input.credentials)
                        State.ScheduledReconnect(connectionId + 1)
                    } else {
                        State.Failure(connectionId, input.source)
                    }
                    RxFsm.TransitionResult(state)
                }
                is Input.Close -> {
                    // Must be read before connectionInfo is cleared, since isOpen depends on it.
                    val wasOpen = isOpen
                    closeWebSocket(true)
                    connectionInfo = null
                    // Closed is published only when a connection was actually closed. Closing an
                    // already closed channel is not published again.
                    RxFsm.TransitionResult(State.Closed(connectionId), changesFinalState = wasOpen)
                }
            }
            return Single.just(result)
        }
    }

    private val currentWebSocket: WebSocket?
        get() = connectionInfo?.webSocket

    /**
     * Builds a fresh chain on each read; it is read once, in init.
     */
    private val connectedWithClinicianObservable: Observable<ConnectionState> get() {
        // Maps server events to a Connected state carrying the number of connections and an
        // Undeliverable error to connectedWithAtlas; other server messages produce nothing.
        // replay(1) keeps the last mapped event.
        val allRemoteEventsObservable: Observable<ConnectionState.Connected> =
            messagesObservable.ofType(DataChannelMessage.ServerMessage::class.java)
            .switchMapMaybe { serverMessage ->
                (when (val message = serverMessage.message) {
                    is ServerBaseType.Event -> ConnectionState.Connected(message.numberOfConnections, serverMessage.connectionId)
                    is ServerBaseType.Error.Undeliverable -> ConnectionState.connectedWithAtlas(serverMessage.connectionId)
                    is ServerBaseType.Error.PayloadTooLarge,
                    is ServerBaseType.Error.WrongFormat,
                    is ServerBaseType.Error.WrongOrigin,
                    is ServerBaseType.KeepAlive,
                    is ServerBaseType.Error.Unknown -> null
                })?.let { Maybe.just(it) } ?: Maybe.empty()
            }.replay(1)
            .refCount()

        val allDisposables = CompositeDisposable()

        return connectedWithServerObservable.doOnSubscribe {
            // Subscribing to the shared remote events as soon as this chain is subscribed keeps
            // replay(1) filled, so an event arriving before the server connection is reported is
            // still replayed to switchMap.
            allDisposables += allRemoteEventsObservable.subscribe()
        }.doFinally {
            allDisposables.dispose()
        }.switchMap<ConnectionState> { dataSocketConnectionState ->
            when (dataSocketConnectionState) {
                is ConnectionState.Connected -> allRemoteEventsObservable.filter { event ->
                    event.connectionId == dataSocketConnectionState.connectionId
                }.startWith(dataSocketConnectionState)
                ConnectionState.Disconnected -> Observable.just(dataSocketConnectionState)
            }
        }
    }

    private fun scheduleKeepAlive(connectionId: Int) {
        cancelKeepAlive()
        // Initial delay 0 sends the first keep-alive at once, then every keepAliveIntervalSeconds;
        // each tick announces keepAliveSeconds, e.g. every 30 s with a value of 40 by default.
        keepAliveDisposable = Observable.interval(0, keepAliveIntervalSeconds, TimeUnit.SECONDS)
            .subscribe {
                consume(Input.KeepAlive(connectionId, keepAliveSeconds))
            }
    }

    private fun cancelKeepAlive() {
        keepAliveDisposable?.dispose()
        keepAliveDisposable = null
    }

    private fun openConnection(connectionId: Int, credentials: DataChannelCredentials): ConnectionInfo {
        return ConnectionInfo(connectionId, credentials, createWebSocket(connectionId, credentials))
    }

    private fun closeWebSocket(isNormalClosure: Boolean) {
        // Clearing cancels a pending scheduleReconnect, so Create, Reconnect and Close all stop an
        // earlier reconnect from firing.
        reconnectDisposables.clear()
        currentWebSocket?.let {
            val status = if (isNormalClosure) {
                NORMAL_CLOSURE to NORMAL_CLOSURE_REASON
            } else {
                GOING_AWAY to GOING_AWAY_CLOSURE_REASON
            }
            it.close(status.first, status.second)
        }
    }

    private fun consume(input: Input) {
        // Inputs are fired with an already completed Completable, so callers do not wait for the
        // transition.
        fsm.consume(RxFsm.Request(input, Completable.complete()))
    }

    private fun scheduleReconnect(connectionId: Int, credentials: DataChannelCredentials) {
        // The failure time is taken now, so time spent waiting for the network counts toward the
        // delay.
        val start = frameworkDependency.elapsedRealtime
        reconnectDisposables += networkConnectivity.observeConnectivityChanges()
            .filter { it.isConnected() }
            .firstOrError()
            .flatMapCompletable {
                // Waits only for what remains of the delay: failure at 10000 ms with a 3000 ms
                // delay and network back at 11000 waits 2000 ms; network back at 14000 gives
                // max(-1000, 0) = 0 and reconnects at once.
                Completable.timer(max(start + reconnectionDelay - frameworkDependency.elapsedRealtime, 0L), TimeUnit.MILLISECONDS)
            }
            .subscribe {
                // Runs with the id claimed in the Failure transition, so it passes the
                // precondition only if no open or failure has moved the id on since.
                consume(Input.Reconnect(connectionId, credentials))
            }
    }

    private val isOpen: Boolean get() = connectionInfo != null

    override fun open(credentials: DataChannelCredentials) {
        // Locking keeps each Close/Create pair together, so concurrent opens cannot interleave the
        // id read with the increment.
        synchronized(this) {
            // Close carries the old id and Create the new one, so the socket is closed before the
            // replacement is created under its own id.
            consume(Input.Close(webSocketConnectionId.get()))
            consume(Input.Create(webSocketConnectionId.incrementAndGet(), credentials))
        }
    }

    override fun send(connectionId: Int, baseType: BaseType) {
        // Ids other than the wildcard target one connection; a message for a superseded connection
        // is not sent.
        consume(Input.SendMessage(message = baseType, connectionId = connectionId))
    }

    override fun send(baseType: BaseType) {
        send(connectionId = NOT_IGNORED_CONNECTION_ID, baseType = baseType)
    }

    override fun close() {
        // Sends the normal closure code and nulls connectionInfo, which also blocks any later
        // Reconnect input.
        consume(Input.Close(webSocketConnectionId.get()))
    }

    @VisibleForTesting
    open fun createWebSocket(
        connectionId: Int,
        credentials: DataChannelCredentials
    ): WebSocket {
        // Credentials supply the URL here and the auth headers through AuthInterceptor.
        val request = Request.Builder().url(credentials.dataSocketUrl).get().build()
        return createWebSocketFactory(credentials)
            .newWebSocket(request, createWebSocketListener(credentials, connectionId))
    }

    @VisibleForTesting
    protected open fun createWebSocketFactory(
        credentials: DataChannelCredentials,
        builder: ((OkHttpClient.Builder) -> Unit)? = null
    ): WebSocket.Factory {
        // Builds a new OkHttpClient for every socket; the optional builder callback runs after the
        // interceptor and ping interval are set, so it can change them.
        return OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(credentials))
            .pingInterval(PING_INTERVAL_MILLIS, TimeUnit.MILLISECONDS)
            .apply { builder?.invoke(this) }
            .build()
    }

    @VisibleForTesting
    protected open fun createWebSocketListener(
        credentials: DataChannelCredentials,
        connectionId: Int
    ): WebSocketListener {
        return DefaultWebSocketListener(credentials, connectionId)
    }
}
