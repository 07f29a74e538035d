/*
 * Runs a remote assist session from credential fetch to teardown. createSession fetches and caches
 * session credentials from the Atlas endpoint, then opens the data channel, starts video and
 * publishes the new state through a BehaviorSubject. openDataChannel sets up one group of
 * subscriptions per channel: it reserves the processor operation, forwards device-server results
 * and messenger output to the channel, and routes each incoming clinical message by type
 * identifier to a capabilities reply, the devices server, the messenger server or an error reply.
 * Error responses go to the first of the messenger and devices servers that can handle them.
 * stopSession clears the credentials and every subscription, stops the servers and ends video.
 */
package com.privario.remoteassist.chat.context

import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting

import com.privario.atlas.Atlas
import com.privario.atlas.model.RemoteAssistCreateOrJoinSessionRequest_1_0
import com.privario.atlas.model.RemoteAssistSessionResponse_1_0
import com.privario.clinical.communications.protocol.BaseType
import com.privario.clinical.communications.protocol.BaseTypeIdentifiers
import com.privario.clinical.communications.protocol.CapabilitiesRequest
import com.privario.clinical.communications.protocol.CapabilitiesResponse
import com.privario.clinical.communications.protocol.CapabilitiesTypeIdentifiers
import com.privario.clinical.communications.protocol.Error
import com.privario.clinical.communications.protocol.ErrorIdentifiers
import com.privario.clinical.communications.protocol.Notification
import com.privario.clinical.communications.protocol.ProtocolError
import com.privario.clinical.communications.protocol.Request
import com.privario.clinical.communications.protocol.Response
import com.privario.common.util.SLog
import com.privario.remoteassist.chat.av.VideoSessionCredentials
import com.privario.remoteassist.chat.av.VideoSessionManager
import com.privario.remoteassist.chat.av.models.LocalVideoState
import com.privario.remoteassist.chat.datachannel.ConnectionState
import com.privario.remoteassist.chat.datachannel.DataChannel
import com.privario.remoteassist.chat.datachannel.DataChannelCredentials
import com.privario.remoteassist.chat.datachannel.DataChannelMessage
import com.privario.remoteassist.chat.devices.DeviceSpapiMessagesServer
import com.privario.remoteassist.chat.manager.SessionConfigurationProvider
import com.privario.remoteassist.chat.messenger.MessengerDao
import com.privario.remoteassist.chat.messenger.MessengerServer
import com.privario.remoteassist.chat.model.DataChannelProcessMessageCapable
import com.privario.remoteassist.chat.utils.mapToCapabilities
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.model.ProcessorOperation
import com.privario.sabretooth.rx.onNextIfChanged
import com.privario.sabretooth.rx.plusAssign

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.atomic.AtomicReference

/**
 * DefaultRemoteAssistContext handles the flow of state for a Remote Assist session from creation through to stopping.
 *
 * It is responsible for:
 * - Connecting Remote Assist services e.g. [DataChannel], [VideoSessionManager]
 * - Forwarding messages between services e.g. [DeviceSpapiMessagesServer], [MessengerServer]
 * - Communicating remote assist session state to listeners
 */
class DefaultRemoteAssistContext(
    override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
    private val configurationProvider: SessionConfigurationProvider,
    private val dataChannel: DataChannel,
    override val videoSessionManager: VideoSessionManager,
    private val atlas: Atlas,
    private val devicesServer: DeviceSpapiMessagesServer,
    private val messengerServer: MessengerServer,
    private val operationManager: ProcessorOperationManager
) : RemoteAssistContext, BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>>, DataChannelProcessMessageCapable {
    /**
     * Parent group for every subscription, including the current channel's group; stopSession
     * clears it all.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Starts at NoSession; createSession moves it to Creating, then to Created or Error, and
     * stopSession sets NoSession again.
     */
    private val _sessionState: BehaviorSubject<SessionState> = BehaviorSubject.createDefault(SessionState.NoSession)
    /**
     * Group for the channel that is open now; openDataChannel swaps it so only one channel's
     * subscriptions stay active.
     */
    private var channelDisposables: Disposable? = null

    /**
     * Order matters: getErrorHandler asks the messenger server first, then the devices server, and
     * the first that answers true takes the error.
     */
    private val dataChannelCapables : List<DataChannelProcessMessageCapable> = listOf(
        this.messengerServer,
        this.devicesServer
    )

    /**
     * Holds the shared credentials Single; null means the next fetchCredentials call starts a new
     * request.
     */
    @VisibleForTesting
    var credentialsCache: AtomicReference<Single<RemoteAssistSessionResponse_1_0>?> = AtomicReference()

    override val connectionStateObservable: Observable<ConnectionState> = dataChannel.connectionStateObservable
    override val connectionState: ConnectionState get() = dataChannel.connectionState

    /**
     * Union of the capabilities identifiers and both servers' identifiers; distinct keeps the
     * first occurrence, so the order is stable.
     */
    override val supportedTypeIdentifiers: List<String> = run {
        val allChannelCapables = CapabilitiesTypeIdentifiers.values().map { it.typeIdentifier } +
            devicesServer.supportedTypeIdentifiers +
            messengerServer.supportedTypeIdentifiers
        allChannelCapables.distinct()
    }

    /**
     * List sent in every CapabilitiesResponse: the base and capabilities identifiers go through
     * mapToCapabilities, then each server's own capabilities are appended and duplicates removed.
     */
    override val supportedCapabilities : List<String> = run {
        val originalCapabilities = listOf(
            CapabilitiesTypeIdentifiers.values().map { it.typeIdentifier },
            BaseTypeIdentifiers.values().map { it.typeIdentifier }
        ).flatten().mapToCapabilities()

        val allChannelCapabilities = originalCapabilities +
            devicesServer.supportedCapabilities +
            messengerServer.supportedCapabilities

        allChannelCapabilities.distinct()
    }


    /**
     * Used when an unknown message carries a request id, so the reply can be matched to the
     * clinician's request.
     */
    private fun createHasRequestIdError(request: Request): Error = ErrorIdentifiers.UNRECOGNISED_TYPE_IDENTIFIER_HAS_REQUEST_ID.let {
        Error(request.requestId, it.id, it.description)
    }

    /**
     * Used when there is no request id to echo; the detail names the identifier that was rejected.
     */
    private fun createNotRequestIdError(type: BaseType): ProtocolError = ErrorIdentifiers.UNRECOGNISED_TYPE_IDENTIFIER_NO_REQUEST_ID.let {
        ProtocolError(it.id, it.description, "Unsupported type_identifier: '${type.typeIdentifier}'")
    }

    /**
     * Synchronized with resetCredentials, so the check-then-set of the cache cannot interleave and
     * concurrent callers share one request. The recipient id feeds the create-or-join POST on the
     * io scheduler. cache() replays a success to every later subscriber, while doOnError clears
     * the cache so the next call tries again instead of replaying the failure.
     */
    @Synchronized
    private fun fetchCredentials(): Single<RemoteAssistSessionResponse_1_0> = credentialsCache.get()
        ?: configurationProvider.sessionRecipientId.subscribeOn(Schedulers.io())
            .flatMap { recipientId ->
                atlas.endpoint.post5RemoteAssistSessionCreateOrJoin(
                    RemoteAssistCreateOrJoinSessionRequest_1_0(recipientId.toString())
                ).subscribeOn(Schedulers.io())
            }
            .doOnError { credentialsCache.set(null) }
            .cache()
            .also(credentialsCache::set)

    /**
     * Maps the response's data socket fields onto the credentials DataChannel.open expects.
     */
    private val RemoteAssistSessionResponse_1_0.dataChannelCredentials
        get() = DataChannelCredentials(
            dataSocketUrl = dataSocketUrl,
            dataSocketJwt = dataSocketJwt,
            sessionId = dataSocketSessionId
        )

    /**
     * Single.concat subscribes to each processor's canHandleError one after another in list order,
     * and only pairs whose flag is true pass. The Flowable is empty when no processor can handle
     * the error.
     */
    private fun getErrorHandler(error: Error) : Flowable<Pair<DataChannelProcessMessageCapable, Boolean>> {
        return Single.concat(dataChannelCapables.map { processor ->
            processor.canHandleError(error).map { processor to it }
        }).filter { ( _, canHandle) ->
            canHandle
        }
    }
    /**
     * Takes the OpenTok key, token and session id from the same response that supplied the data
     * channel credentials.
     */
    private val RemoteAssistSessionResponse_1_0.videoSessionCredentials
        get() = VideoSessionCredentials(openTokApiKey, openTokClientToken, openTokSessionId)

    private fun openDataChannel(credentials: DataChannelCredentials) {
        // Closes any earlier channel first, so calling this again never leaves two channels
        // feeding the same handlers.
        dataChannel.close()

        // Subscriptions for this channel are grouped, and the previous channel's group is disposed,
        // so only one set of subscriptions and one reservation are active at a time.
        val disposables = CompositeDisposable()
        // CompositeDisposable.remove disposes the old group, which cancels its subscriptions and
        // its operation reservation.
        channelDisposables?.let { this.disposables.remove(it) }
        channelDisposables = disposables
        this.disposables += disposables

        // Get a reservation for the Remote Assist operation, retrying while the processor is busy.
        val operationDisposable = operationManager.runOperation(ProcessorOperation.RemoteAssist,
            {
                // Runs when the reservation is granted.
                SLog.i("Remote Assist operation reserved")
            },
            {
                SLog.i("Remote Assist operation released")
            })
            .let { with(ProcessorOperationManager) { it.retryWhenIdle(operationManager) { throwable ->
                throwable.isBusyOrInterrupted().also {
                    // Only errors that are busy or interrupted lead to a retry once the manager is
                    // idle; any other error ends the retry chain.
                    if (it) SLog.i("Remote Assist: retry reserve spot (%s)", throwable.message)
                }
            } }
            .onErrorComplete {
                // Errors that remain are logged and swallowed, so a failed reservation does not
                // break the rest of the channel setup.
                SLog.e("Remote Assist error reserving operation: %s", it.message)
                true
            }
            .subscribe()
        }

        // Ties the reservation to this channel's group, so reopening or stopping the session
        // releases it.
        disposables += operationDisposable

        // Start the spapi message server.  Server's lifecycle is tied to the data channel life cycle.
        devicesServer.start()

        messengerServer.start()
        // Connection is pending when data channel is open
        messengerServer.onConnectionChange(false)
        // Only SendableResult results reach the channel, each one sent to the connection id it
        // carries.
        disposables += devicesServer.resultsObservable.ofType(DeviceSpapiMessagesServer.MessageServerResult.SendableResult::class.java).subscribe {
            dataChannel.send(it.connectionId, it.message)
        }

        // Release any server connections when the service has lost connection
        // with the clinician
        disposables += connectionStateObservable.subscribe { state ->
            val clinicianConnected = state.isConnectedWithClinician
            // Each state change is passed on to the messenger. A lost clinician also releases the
            // devices the devices server holds.
            messengerServer.onConnectionChange(clinicianConnected)
            if (!clinicianConnected) {
                devicesServer.releaseDevices()
            }
        }

        disposables += messengerServer.outputMessage.subscribe {
            // Replies to received text messages go back on their connection. Replies to unhandled
            // or failed requests, queued messages and resends go out without a connection id.
            // Every other state is ignored here.
            when (val messengerState = it.state) {
                is MessengerServer.State.MessageReceived.TextMessage -> dataChannel.send(messengerState.connectionId, messengerState.response)
                is MessengerServer.State.MessageReceived.UnhandledRequest -> dataChannel.send(messengerState.response)
                is MessengerServer.State.MessageReceived.FailedToProcessReceivedRequest -> dataChannel.send(messengerState.response)
                is MessengerServer.State.SendMessage.QueuedMessageForSending -> messengerState.message.send()
                is MessengerServer.State.ResendMessage.ReSendMessages -> messengerState.messages.send()
                is MessengerServer.State.ConnectionStateChanged.ReSendMessages -> messengerState.messages.send()
                is MessengerServer.State.ScheduledMessageResend.ResendMessage -> messengerState.message.send()
                // -------------------------------------------------
                //    These states have no implication to the server.
                // -------------------------------------------------
                is MessengerServer.State.InternalError,
                MessengerServer.State.Created,
                is MessengerServer.State.ScheduledMessageResend.FailedToResendMessage,
                is MessengerServer.State.ScheduledMessageResend.MessagesHasBeenSent,
                MessengerServer.State.ScheduledMessageResend.WaitingForConnection,
                MessengerServer.State.SendMessage.WaitingForConnection,
                is MessengerServer.State.SendMessage.FailedToQueueMessageForSending,
                is MessengerServer.State.ProcessedResponse.FailedToProcessResponse,
                is MessengerServer.State.ProcessedResponse.MessageSent,
                is MessengerServer.State.ProcessedResponse.RequestDoesNotExist,
                is MessengerServer.State.ProcessedResponse.ErrorResponseHandled,
                is MessengerServer.State.ProcessedResponse.UnhandledResponse,
                is MessengerServer.State.AcknowledgeReceivedMessages.FailedToAcknowledge,
                is MessengerServer.State.AcknowledgeReceivedMessages.SeenMessages,
                is MessengerServer.State.Reset.MessagesCleared,
                is MessengerServer.State.Reset.FailedToReset,
                MessengerServer.State.ResendMessage.WaitingForConnection,
                is MessengerServer.State.ResendMessage.FailedToResendMessages,
                is MessengerServer.State.ConnectionStateChanged.FailedToResendMessages,
                MessengerServer.State.ConnectionStateChanged.WaitingForConnection -> Unit
            }

        }

        // Holds the error-handling subscriptions; it sits inside the channel group, so it is
        // disposed along with the channel.
        val internalDisposables = CompositeDisposable().also { disposables += it }
        // Only clinical communications messages are routed; other data channel message types are
        // ignored here.
        disposables += dataChannel.messagesObservable
            .ofType(DataChannelMessage.ClinicalCommunicationsMessage::class.java)
            .subscribe {
                val message = it.message
                val connectionId = it.connectionId

                when (message.typeIdentifier) {
                    // Error responses and protocol errors are dealt with here and return early, so
                    // no reply is ever sent for them.
                    BaseTypeIdentifiers.ERROR_RESPONSE.typeIdentifier -> {
                        val errorResponse = (message as Error)
                        // First checks whether any server can take the error; consumeError then
                        // searches the servers again and hands it to the first that can.
                        internalDisposables += canHandleError(errorResponse) .subscribe { handleError ->
                            if (handleError) {
                                consumeError(errorResponse)
                            } else {
                                SLog.w("Error response can not be handled. Response: %s", errorResponse.toLogString())
                            }
                        }
                        return@subscribe
                    }
                    BaseTypeIdentifiers.PROTOCOL_ERROR_RESPONSE.typeIdentifier -> {
                        // Protocol errors are only logged.
                        SLog.w("Protocol error response: %s", (message as ProtocolError).toLogString())
                        return@subscribe
                    }
                }

                // Builds the reply for this message, or returns early when a server takes over the
                // message. For example, a capabilities request with request id R is answered with
                // CapabilitiesResponse(R, "1.0.0", supportedCapabilities).
                val response: BaseType? = when (message.typeIdentifier) {
                    CapabilitiesTypeIdentifiers.CAPABILITIES_REQUEST.typeIdentifier ->
                        CapabilitiesResponse(
                            (message as CapabilitiesRequest).requestId,
                            CURRENT_PROTOCOL_VERSION,
                            supportedCapabilities.toTypedArray()
                        )

                    in devicesServer.supportedTypeIdentifiers -> {
                        // The devices server takes only Requests and Notifications with their
                        // connection id; anything else with its identifiers gets a ProtocolError.
                        if (message is Request || message is Notification) {
                            devicesServer.consumeMessage(connectionId, message)
                            return@subscribe
                        } else {
                            createNotRequestIdError(message)
                        }
                    }

                    in messengerServer.supportedTypeIdentifiers -> {
                        // The messenger receives Requests together with their connection id and
                        // Responses without one; any other kind gets a ProtocolError.
                        when (message) {
                            is Request -> {
                                messengerServer.consume(MessengerServer.InputMessage.Request(connectionId, message))
                                return@subscribe
                            }

                            is Response -> {
                                messengerServer.consume(MessengerServer.InputMessage.Response(message))
                                return@subscribe
                            }

                            else -> createNotRequestIdError(message)
                        }
                    }

                    else ->
                        if (message is Request) {
                            // For an unknown identifier, a Request gets an Error keyed by its
                            // request id and anything else gets a ProtocolError.
                            createHasRequestIdError(message)
                        } else {
                            createNotRequestIdError(message)
                        }
                }

                // Any reply goes back on the connection the message came from.
                response?.also { response ->
                    dataChannel.send(connectionId, response)
                }
            }

        // Opened last, so every subscription above is in place before the channel begins emitting.
        dataChannel.open(credentials)
    }

    private fun startVideoSession(credentials: VideoSessionCredentials, videoState: LocalVideoState, audioEnabled: Boolean) {
        videoSessionManager.startSession(credentials, videoState, audioEnabled)
    }

    private fun MessengerDao.Message.Sent.send() {
        // Sent without a connection id, unlike the replies to received text messages.
        dataChannel.send(this.request)
    }

    private fun List<MessengerDao.Message.Sent>.send() {
        // Sorted by request timestamp, so a batch of resent messages goes out oldest first.
        sortedBy { it.request.timestamp }.forEach {
            it.send()
        }
    }

    /**
     * One field per line for warning logs.
     */
    private fun Error.toLogString() : String {
        return "requestId: ${requestId}" +
                "\nerrorId: ${errorId}" +
                "\nerrorMessage: ${errorMessage}" +
                "\n errorDetail: ${errorDetail}"
    }

    private fun ProtocolError.toLogString() : String {
        return "errorId: ${errorId}" +
                "\nerrorMessage: ${errorMessage}" +
                "\nerrorDetail: ${errorDetail}"
    }

    @MainThread override fun createSession(localVideoState: LocalVideoState, audioEnabled: Boolean) {
        // Emits Creating only if the state is not already Creating.
        _sessionState.onNextIfChanged(SessionState.Creating)

        // The subscription sits in disposables, so stopSession cancels a fetch still in flight.
        // The result is observed on the main thread before the channel and video are started.
        disposables += fetchCredentials()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                openDataChannel(response.dataChannelCredentials)
                // Video starts only after the data channel subscriptions and open call have been
                // set up.
                startVideoSession(
                    credentials = response.videoSessionCredentials,
                    videoState = localVideoState,
                    audioEnabled = audioEnabled
                )
                _sessionState.onNext(SessionState.Created)
            }, {
                // The throwable is published as the Error state; since doOnError has cleared the
                // cache, a later createSession fetches again.
                _sessionState.onNext(SessionState.Error(it))
            })
    }

    /**
     * True when credentials can be fetched, false on any error; as a side effect it starts the
     * fetch and fills the cache.
     */
    override val hasCredentials: Single<Boolean> get() = fetchCredentials()
        .observeOn(AndroidSchedulers.mainThread())
        .map { _ -> true }
        .onErrorReturnItem(false)

    override fun canHandleError(error: Error): Single<Boolean> {
        // Returns false when no server can handle the error.
        return getErrorHandler(error).map {it.second}.first(false)
    }

    override fun consumeError(error: Error) {
        // Hands the error to the first server in list order that reports it can handle it.
        disposables += getErrorHandler(error)
            .firstOrError()
            .map { it.first }
            .subscribe { processor ->
                processor.consumeError(error)
            }
    }

    @Synchronized
    override fun resetCredentials() {
        // Clears only the cached Single; subscribers already holding it still get its result.
        credentialsCache.set(null)
    }

    override fun startSessionPreview() {
        videoSessionManager.startSessionPreview()
    }

    @MainThread override fun stopSession() {
        // Credentials are reset so the next session fetches fresh ones.
        resetCredentials()
        // Clearing disposables disposes the channel group as well, which releases the operation
        // reservation before the channel closes.
        disposables.clear()
        dataChannel.close()
        devicesServer.stop()
        // The messenger is reset before it is stopped.
        messengerServer.reset()
        messengerServer.stop()
        videoSessionManager.endSession()
        // Emitted every time, even if the state was already NoSession.
        _sessionState.onNext(SessionState.NoSession)
    }

    override fun stopSessionPreview() {
        videoSessionManager.stopSessionPreview()
    }

    private companion object {
        /**
         * Protocol version reported in every CapabilitiesResponse.
         */
        private const val CURRENT_PROTOCOL_VERSION = "1.0.0"
    }
}
