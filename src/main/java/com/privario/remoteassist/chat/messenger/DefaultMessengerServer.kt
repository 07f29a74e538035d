/*
 * Runs the chat side of a messaging session as a state machine: each public call becomes an Input,
 * is pushed through an RxFsm, and the resulting state is published on outputMessage for the caller
 * to act on. Outgoing messages are saved as Sent records and incoming ones as Received records.
 * Responses are matched back to Sent records by request ID. While both sides are connected, unsent
 * messages get a 30-second timer whose firing re-enters the machine as a ScheduledMessageResend
 * input. The connection flag, the started flag and the timer map are shared by the entry points
 * and the handlers, and start must be called before any input other than reset is let through.
 */
package com.privario.remoteassist.chat.messenger

import android.annotation.SuppressLint
import androidx.annotation.VisibleForTesting
import com.privario.clinical.communications.protocol.BaseTypeIdentifiers
import com.privario.clinical.communications.protocol.ChatMessageRequest
import com.privario.clinical.communications.protocol.ChatMessageResponse
import com.privario.clinical.communications.protocol.ChatTypeIdentifiers
import com.privario.clinical.communications.protocol.Error
import com.privario.clinical.communications.protocol.ErrorIdentifiers
import com.privario.clinical.communications.protocol.Request
import com.privario.clinical.communications.protocol.Response
import com.privario.common.util.SLog
import com.privario.remoteassist.chat.messenger.MessengerDao.Message.Received
import com.privario.remoteassist.chat.messenger.MessengerDao.Message.Sent
import com.privario.remoteassist.chat.utils.mapToCapabilities
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger
import com.privario.sabretooth.model.RxFsm
import com.privario.sabretooth.util.replaceFirstIf
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The subscription made in init is never stored, so the ignored-result lint check is silenced for
 * the class.
 */
@SuppressLint("CheckResult")
class DefaultMessengerServer(
    private val messengerDao: MessengerDao,
    private val analyticsLogger: RemoteAssistAnalyticsLogger,
) : MessengerServer {

    /**
     * One type identifier per ChatTypeIdentifiers entry, in enum order.
     */
    override val supportedTypeIdentifiers = ChatTypeIdentifiers.values().map {
        it.typeIdentifier
    }

    /**
     * Capabilities add the base error-response type to the chat types, so error replies to chat
     * requests are advertised as handled as well.
     */
    override val supportedCapabilities = (
        supportedTypeIdentifiers + BaseTypeIdentifiers.ERROR_RESPONSE.typeIdentifier
    ).mapToCapabilities()

    /**
     * Backed by a PublishSubject, so a subscriber only sees states emitted after it subscribes;
     * nothing is replayed.
     */
    override val outputMessage: Observable<MessengerServer.OutputMessage>
        get() = statePublisher

    /**
     * Written only while a ConnectionStateChanged input is processed. The send, resend and
     * scheduled-resend handlers read it to decide whether to start timers or report
     * WaitingForConnection.
     */
    @VisibleForTesting
    var isBothConnected = false
        private set

    /**
     * Resend timers keyed by request ID. scheduleResend cancels any existing entry before adding
     * one, so there is at most one live timer per request. Entries are removed when a matching
     * chat response is stored, on disconnect and on reset.
     */
    @VisibleForTesting
    val scheduledMessagesForResend = mutableMapOf<String, Disposable>()

    private val statePublisher: PublishSubject<MessengerServer.OutputMessage> =
        PublishSubject.create()

    /**
     * Starts in the Created state; every input goes through this machine via the private consume.
     */
    private val fsm: RxFsm<Input, MessengerServer.State> = createFsm()

    /**
     * Starts false, so until start is called only Input.Reset passes the precondition.
     */
    private val isStarted = AtomicBoolean()

    init {
        // Turns each machine outcome into an OutputMessage. Successful results carry the
        // connection ID from getConnectionId, and failed transitions are logged and reported as
        // InternalError built from the input's issueMessage.
        fsm.finalState.subscribe {
            when (it) {
                is RxFsm.Response.Result<*> -> MessengerServer.OutputMessage(
                    getConnectionId(it.state as MessengerServer.State),
                    it.state as MessengerServer.State
                ).let(statePublisher::onNext)

                is RxFsm.Response.Error<*, *> -> {
                    // The failing input's issueMessage doubles as the log text and as the
                    // InternalError message, so each Input subtype has its own failure wording.
                    logInternalStateIssue(it.input as Input, it.throwable)
                    MessengerServer.State.InternalError((it.input as Input).issueMessage, it.throwable).let { state ->
                        MessengerServer.OutputMessage(
                            getConnectionId(state),
                            state
                        ).let(statePublisher::onNext)

                    }
                }
            }
        }
    }

    /**
     * Answers true only when the DAO holds a Sent record whose request ID equals the error's
     * request ID; an empty lookup gives false.
     */
    override fun canHandleError(error: Error) =
        messengerDao.getMessage(error.requestId, Sent::class.java)
            .isEmpty().map { !it }

    /**
     * Both input kinds are translated to internal inputs and fed into the same machine, so
     * requests and responses are processed in the order the machine accepts them.
     */
    override fun consume(inputMessage: MessengerServer.InputMessage) {
        when (inputMessage) {
            is MessengerServer.InputMessage.Request -> Input.ProcessRequest(
                inputMessage.connectionId,
                inputMessage.request
            )

            is MessengerServer.InputMessage.Response -> Input.ProcessResponse(inputMessage.response)
        }.let(::consume)
    }

    /**
     * Errors enter the same path as responses, so processResponse routes them to
     * processErrorResponse.
     */
    override fun consumeError(error: Error) = Input.ProcessResponse(error).let(::consume)

    /**
     * The flag itself is updated only when the machine processes this input, not at call time.
     */
    override fun onConnectionChange(isBothConnected: Boolean) =
        Input.ConnectionStateChanged(isBothConnected).let(::consume)

    /**
     * Input.AcknowledgeReceivedMessages is a singleton object, so repeated calls push the same
     * instance.
     */
    override fun onMessagesRead() = Input.AcknowledgeReceivedMessages.let(::consume)

    override fun resendMessage(message: Sent) = Input.ResendMessage(message).let(::consume)

    override fun reset() = Input.Reset.let(::consume)

    /**
     * Only opens the precondition gate; it replays nothing that was rejected while stopped.
     */
    override fun start() {
        isStarted.set(true)
    }

    /**
     * Returns the built request at once so the caller can transmit it. Saving and queuing happen
     * when the machine processes the SendMessage input, and the outcome arrives on outputMessage.
     */
    override fun sendMessage(
        message: String,
        timestamp: Date,
    ): ChatMessageRequest {
        // A random UUID is the key that later ties the DAO record, the resend timer and the peer's
        // response to this message.
        val requestId = UUID.randomUUID().toString()
        val chatMessage = ChatMessageRequest(requestId, message, timestamp)

        chatMessage.let(Input::SendMessage).let(::consume)

        return chatMessage
    }

    override fun stop() {
        isStarted.set(false)
    }

    /**
     * Disposing stops a pending timer from firing. A request with no entry is simply ignored.
     */
    private fun cancelScheduledResend(sent: Sent) {
        scheduledMessagesForResend.remove(sent.request.requestId)?.dispose()
    }

    /**
     * Disposes every pending timer before emptying the map, so no timer fires after a disconnect
     * or reset.
     */
    private fun cancelScheduledResends() {
        scheduledMessagesForResend.values.forEach(Disposable::dispose)
        scheduledMessagesForResend.clear()
    }

    /**
     * Each input is wrapped with an already-completed Completable in an RxFsm.Request before being
     * handed to the machine.
     */
    private fun consume(input: Input) {
        val request = Completable.complete().let {
            RxFsm.Request(input, it)
        }

        fsm.consume(request)
    }

    private fun createFsm(): RxFsm<Input, MessengerServer.State> =
        object : RxFsm<Input, MessengerServer.State>(RxFsm.Response.Result(MessengerServer.State.Created)) {

            // While stopped, only a reset is let through
            override fun evaluatePrecondition(
                currentState: RxFsm.Response,
                input: Input,
            ): Single<Boolean> = Single.just(isStarted.get() || input == Input.Reset)

            // Maps each input to its handler. Every handler returns a Single of a state; failures
            // are caught inside the handlers and turned into failure states.
            override fun transitionState(
                currentState: RxFsm.Response,
                input: Input,
            ): Single<RxFsm.TransitionResult<MessengerServer.State>> =
                when (input) {
                    is Input.ConnectionStateChanged -> processConnectionStateChanged(input)
                    is Input.ProcessRequest -> processReceivedMessage(input)
                    is Input.ProcessResponse -> processResponse(input)
                    is Input.SendMessage -> processSendMessage(input)
                    is Input.ResendMessage -> processResendMessage(input)
                    is Input.AcknowledgeReceivedMessages -> processAcknowledgeReceivedMessages()
                    is Input.ScheduledMessageResend -> processScheduledMessageResend(input)
                    is Input.Reset -> processServerReset()
                }.map {
                    RxFsm.TransitionResult(it)
                }
        }

    /**
     * Only MessageReceived carries a connection ID, so every other state is published with a null
     * ID. Because this when has no else branch, a new State subtype must be listed here for the
     * code to compile.
     */
    private fun getConnectionId(state: MessengerServer.State) = when (state) {
        is MessengerServer.State.MessageReceived -> state.connectionId

        is MessengerServer.State.Created,
        is MessengerServer.State.InternalError,
        is MessengerServer.State.Reset.MessagesCleared,
        is MessengerServer.State.Reset.FailedToReset,
        is MessengerServer.State.SendMessage.QueuedMessageForSending,
        is MessengerServer.State.SendMessage.FailedToQueueMessageForSending,
        MessengerServer.State.SendMessage.WaitingForConnection,
        is MessengerServer.State.ProcessedResponse.FailedToProcessResponse,
        is MessengerServer.State.ProcessedResponse.MessageSent,
        is MessengerServer.State.ProcessedResponse.RequestDoesNotExist,
        is MessengerServer.State.ProcessedResponse.ErrorResponseHandled,
        is MessengerServer.State.ProcessedResponse.UnhandledResponse,
        is MessengerServer.State.AcknowledgeReceivedMessages.FailedToAcknowledge,
        is MessengerServer.State.AcknowledgeReceivedMessages.SeenMessages,
        is MessengerServer.State.ConnectionStateChanged.FailedToResendMessages,
        is MessengerServer.State.ConnectionStateChanged.ReSendMessages,
        MessengerServer.State.ConnectionStateChanged.WaitingForConnection,
        is MessengerServer.State.ScheduledMessageResend.FailedToResendMessage,
        is MessengerServer.State.ScheduledMessageResend.MessagesHasBeenSent,
        is MessengerServer.State.ScheduledMessageResend.ResendMessage,
        MessengerServer.State.ScheduledMessageResend.WaitingForConnection,
        is MessengerServer.State.ResendMessage.FailedToResendMessages,
        is MessengerServer.State.ResendMessage.ReSendMessages,
        MessengerServer.State.ResendMessage.WaitingForConnection,
        -> null
    }

    /**
     * Loads every stored message and keeps the Sent records that are not yet marked sent; Received
     * records are dropped.
     */
    private fun getNotSentMessages(): Single<List<Sent>> =
        messengerDao.getAllMessages().map { messages ->
            messages.filterIsInstance<Sent>().filter { !it.isSent }
        }

    /**
     * materialize turns the lookup into a Notification, so callers tell found (value), failed
     * (error) and not found (neither) apart without an error branch.
     */
    private fun getSentMessage(response: Response) =
        messengerDao.getMessage(response.requestId, Sent::class.java).materialize()

    /**
     * Marks every unseen Received message as seen. The updates are written one after another
     * through Completable.concat. With no unseen messages the concat completes at once and
     * SeenMessages is emitted with an empty list. Any failure, from loading or from a write,
     * becomes FailedToAcknowledge.
     */
    private fun processAcknowledgeReceivedMessages() =
        messengerDao.getAllMessages().flatMap { messages ->
            messages.asSequence()
                .filterIsInstance<Received>()
                .filter { !it.isSeen }
                .map { it.copy(isSeen = true) }
                .toList()
                .let { seenMessages ->
                    seenMessages.map(messengerDao::insertOrUpdate)
                        .let(Completable::concat)
                        .andThen(
                            Single.just(
                                MessengerServer.State.AcknowledgeReceivedMessages.SeenMessages(
                                    seenMessages
                                ) as MessengerServer.State.AcknowledgeReceivedMessages
                            )
                        )
                }
        }.onErrorReturn {
            MessengerServer.State.AcknowledgeReceivedMessages.FailedToAcknowledge(it)
        }

    /**
     * Matches a chat response to its Sent record, stores the response on the record and reports
     * MessageSent. A DAO failure gives FailedToProcessResponse, and no matching record gives
     * RequestDoesNotExist.
     */
    private fun processChatTextMessageResponse(
        response: ChatMessageResponse,
    ) = getSentMessage(response).flatMap { result ->
        when {
            result.value != null -> {
                // Logged as soon as a matching record is found, before the update is written, so
                // it is logged even if the write then fails.
                analyticsLogger.logChatMessageSentEvent()
                val sentMessage = result.value!!.copy(response = response)

                // The resend timer is cancelled only after the update completes. A failed write
                // leaves the timer running.
                messengerDao
                    .insertOrUpdate(sentMessage)
                    .doOnComplete { cancelScheduledResend(result.value!!) }
                    .andThen(
                        Single.just(
                            MessengerServer.State.ProcessedResponse.MessageSent(sentMessage) as MessengerServer.State.ProcessedResponse
                        )
                    )
                    .onErrorReturn {
                        MessengerServer.State.ProcessedResponse.FailedToProcessResponse(it)
                    }
            }

            // Reached when the lookup itself failed rather than found nothing.
            result.error != null -> {
                SLog.e("Failed to fetch message from DAO", result.error)

                Single.just(
                    MessengerServer.State.ProcessedResponse.FailedToProcessResponse(result.error!!) as MessengerServer.State.ProcessedResponse
                )
            }

            else -> {
                SLog.w("No sent message correspond to response")

                Single.just(
                    MessengerServer.State.ProcessedResponse.RequestDoesNotExist(response) as MessengerServer.State.ProcessedResponse
                )
            }
        }
    }

    /**
     * Stores the new flag first so later handlers see it. On disconnect, all timers are dropped
     * and WaitingForConnection is reported. On connect, every unsent message gets a fresh timer
     * and its attempt count is reset to 0.
     */
    private fun processConnectionStateChanged(input: Input.ConnectionStateChanged) =
        input.isConnected.also { isBothConnected = it }
            .let {
                if (!isBothConnected) {
                    cancelScheduledResends()
                    Single.just(
                        MessengerServer.State.ConnectionStateChanged.WaitingForConnection as MessengerServer.State.ConnectionStateChanged
                    )
                } else {
                    // Timers are started while the list is mapped, before the writes run. The
                    // emitted ReSendMessages carries the list as loaded, with the old attempt
                    // counts.
                    getNotSentMessages().flatMap { notSentMessages ->
                        notSentMessages.map {
                            scheduleResend(it)
                            it.copy(attemptsToResend = 0u)
                        }.map(messengerDao::insertOrUpdate)
                            .let(Completable::concat)
                            .andThen(
                                Single.just(
                                    MessengerServer.State.ConnectionStateChanged.ReSendMessages(
                                        notSentMessages
                                    ) as MessengerServer.State.ConnectionStateChanged
                                )
                            )
                    }.onErrorReturn {
                        MessengerServer.State.ConnectionStateChanged.FailedToResendMessages(it)
                    }
                }
            }

    /**
     * Only a DAO failure gives FailedToProcessResponse. A found record and a missing record both
     * give ErrorResponseHandled, and no resend timer is touched in either case.
     */
    private fun processErrorResponse(response: Error) = getSentMessage(response).flatMap { result ->
        when {
            result.value != null -> MessengerServer.State.ProcessedResponse.ErrorResponseHandled(
                response
            ) as MessengerServer.State.ProcessedResponse

            result.error != null -> {
                SLog.e("Failed to fetch message from DAO", result.error)

                MessengerServer.State.ProcessedResponse.FailedToProcessResponse(result.error!!) as MessengerServer.State.ProcessedResponse
            }

            else -> {
                SLog.w("No sent message correspond to response")

                MessengerServer.State.ProcessedResponse.ErrorResponseHandled(
                    response
                ) as MessengerServer.State.ProcessedResponse
            }
        }.let { Single.just(it) }
    }

    /**
     * A chat request is stored as an unseen Received record and answered with a
     * ChatMessageResponse stamped with the current time. If saving fails, the reply is an
     * unexpected-error response carrying FAILED_TO_SAVE_MESSAGE. Any other request type gets
     * UnhandledRequest with an error naming its type identifier.
     */
    private fun processReceivedMessage(
        input: Input.ProcessRequest,
    ): Single<MessengerServer.State.MessageReceived> =
        when (val request = input.request) {
            is ChatMessageRequest -> Received(request, false).let { receivedMessage ->
                messengerDao.insertOrUpdate(receivedMessage)
                    .andThen(
                        Single.just(
                            MessengerServer.State.MessageReceived.TextMessage(
                                input.connectionId,
                                receivedMessage,
                                ChatMessageResponse(requestId = request.requestId, Date())
                            ) as MessengerServer.State.MessageReceived
                        )
                    )
                    .onErrorReturn {
                        MessengerServer.State.MessageReceived.FailedToProcessReceivedRequest(
                            input.connectionId,
                            receivedMessage,
                            createUnexpectedErrorResponse(request.requestId, FAILED_TO_SAVE_MESSAGE),
                            it
                        )
                    }
            }

            else -> MessengerServer.State.MessageReceived.UnhandledRequest(
                input.connectionId,
                request,
                createUnexpectedErrorResponse(request.requestId, "Unhandled request: '${request.typeIdentifier}'")
            ).let { Single.just(it) }
        }

    /**
     * Re-arms one message chosen by the caller and reports the whole unsent list, so the caller
     * can send again. When disconnected, nothing is loaded and WaitingForConnection is reported.
     */
    private fun processResendMessage(
        input: Input.ResendMessage,
    ): Single<MessengerServer.State.ResendMessage> =
        if (!isBothConnected) {
            Single.just(
                MessengerServer.State.ResendMessage.WaitingForConnection as MessengerServer.State.ResendMessage
            )
        } else {
            // The requested message is looked up by request ID among the unsent ones. If it is not
            // there, nothing is written or scheduled, but ReSendMessages still carries the unsent
            // list.
            getNotSentMessages().flatMap { notSentMessages ->
                val sentMessage = notSentMessages.firstOrNull {
                    it.request.requestId == input.message.request.requestId
                }
                var messages = notSentMessages
                val saveMessagesForResend = if (sentMessage == null || sentMessage.isSent) {
                    Completable.complete()
                } else {
                    // The copy with the reset attempt count replaces the old entry in the reported
                    // list, gets a new timer and is saved, so the report and the DAO hold the same
                    // values.
                    sentMessage.copy(attemptsToResend = 0u).also { sameMessage ->
                        messages = messages.toMutableList().apply {
                            replaceFirstIf({ it == sentMessage }) {
                                sameMessage
                            }
                        }
                        scheduleResend(sameMessage)
                    }.let(messengerDao::insertOrUpdate)
                }

                saveMessagesForResend
                    .andThen(
                        Single.just(
                            MessengerServer.State.ResendMessage.ReSendMessages(
                                messages
                            ) as MessengerServer.State.ResendMessage
                        )
                    )
                    .onErrorReturn {
                        MessengerServer.State.ResendMessage.FailedToResendMessages(it)
                    }
            }
        }

    /**
     * Chat responses and error responses have their own handlers. Any other response type gives
     * UnhandledResponse without touching the DAO.
     */
    private fun processResponse(input: Input.ProcessResponse) =
        when (val response = input.response) {
            is ChatMessageResponse -> processChatTextMessageResponse(response)
            is Error -> processErrorResponse(response)
            else -> MessengerServer.State.ProcessedResponse.UnhandledResponse(response)
                .let { Single.just(it) }
        }

    /**
     * Runs when a resend timer fires. Already-sent messages give MessagesHasBeenSent. Otherwise
     * the stored attempt count goes up by one, for example 2 becomes 3, and ResendMessage is
     * reported.
     */
    private fun processScheduledMessageResend(
        input: Input.ScheduledMessageResend,
    ): Single<MessengerServer.State.ScheduledMessageResend> =
        if (!isBothConnected) {
            Single.just(
                MessengerServer.State.ScheduledMessageResend.WaitingForConnection as MessengerServer.State.ScheduledMessageResend
            )
        } else {
            val sentMessage = input.message.request.requestId
            // The stored record is re-read rather than trusting the timer's copy, since a response
            // may have arrived after the timer was set.
            messengerDao.getMessage(sentMessage, Sent::class.java).flatMap {
                when {
                    // The ResendMessage state carries the record as read, so its attemptsToResend
                    // is the value before the increment.
                    it.isSent -> Single.just(
                        MessengerServer.State.ScheduledMessageResend.MessagesHasBeenSent(
                            it
                        ) as MessengerServer.State.ScheduledMessageResend
                    )

                    else -> it.copy(attemptsToResend = it.attemptsToResend + 1u)
                        .let(messengerDao::insertOrUpdate)
                        .andThen(
                            Single.just(
                                MessengerServer.State.ScheduledMessageResend.ResendMessage(it) as MessengerServer.State.ScheduledMessageResend
                            )
                        )
                }.toMaybe()
            }.toSingle()
                .onErrorReturn {
                    // Besides DAO failures, this also covers a record that no longer exists: the
                    // empty Maybe makes toSingle fail, which lands here.
                    MessengerServer.State.ScheduledMessageResend.FailedToResendMessage(it)
                }
        }

    /**
     * Saves the message as Sent with no response and zero attempts before anything else, so unsent
     * messages survive a disconnect and are picked up by the reconnect path.
     */
    private fun processSendMessage(input: Input.SendMessage) =
        Sent(input.request, null, 0u).let { sent ->

            messengerDao.insertOrUpdate(sent)
                .andThen(
                    Single.fromCallable {
                        // fromCallable delays the connection check until the save has completed. A
                        // timer is started only when both sides are connected; otherwise the
                        // message waits for the next connect.
                        when {
                            isBothConnected -> {
                                scheduleResend(sent)
                                MessengerServer.State.SendMessage.QueuedMessageForSending(sent) as MessengerServer.State.SendMessage
                            }

                            else -> MessengerServer.State.SendMessage.WaitingForConnection
                        }
                    }
                )
                .onErrorReturn {
                    MessengerServer.State.SendMessage.FailedToQueueMessageForSending(sent, it)
                }
        }

    /**
     * Timers are cancelled before the DAO is cleared, so none fires against a cleared store. The
     * value produced by clear is passed into MessagesCleared, and a failing clear gives
     * FailedToReset.
     */
    private fun processServerReset() =
        cancelScheduledResends()
            .let { messengerDao.clear() }
            .map {
                MessengerServer.State.Reset.MessagesCleared(it) as MessengerServer.State.Reset
            }
            .onErrorReturn {
                MessengerServer.State.Reset.FailedToReset(it)
            }

    /**
     * Replaces any earlier timer for the same request, then starts a 30-second timer that feeds a
     * ScheduledMessageResend input back into the machine. The timer fires once; its Disposable is
     * kept in the map so it can be cancelled.
     */
    private fun scheduleResend(sent: Sent): Disposable {
        cancelScheduledResend(sent)

        return Completable.timer(MESSAGE_RESEND_DELAY_SECONDS, TimeUnit.SECONDS)
            .subscribe {
                sent.let(Input::ScheduledMessageResend).let(::consume)
            }.also {
                scheduledMessagesForResend[sent.request.requestId] = it
            }
    }

    /**
     * issueMessage is the failure text used when a transition for this input errors. Reset and
     * AcknowledgeReceivedMessages are objects, which lets the precondition compare against
     * Input.Reset by equality.
     */
    private sealed class Input(val issueMessage: String) {
        object Reset : Input("Failed to reset server")

        class ConnectionStateChanged(val isConnected: Boolean) :
            Input("Failed process connection state changed")

        class SendMessage(val request: ChatMessageRequest) : Input("Failed to send message")

        class ResendMessage(val message: Sent) : Input("Failed to resend message")

        class ScheduledMessageResend(val message: Sent) : Input("Failed to resend message")

        object AcknowledgeReceivedMessages : Input("Failed to mark received messages as read.")

        class ProcessResponse(val response: Response) : Input("Failed to process response")

        class ProcessRequest(val connectionId: Int, val request: Request) :
            Input("Failed to process received message")
    }

    companion object {

        /**
         * Delay before a queued message's timer fires; each timer fires once.
         */
        const val MESSAGE_RESEND_DELAY_SECONDS = 30L

        @VisibleForTesting
        const val FAILED_TO_SAVE_MESSAGE = "Failed to save message into DAO."

        /**
         * Builds an Error reply for the given request ID with the SPAPI unexpected-error
         * identifier and the given message text.
         */
        @VisibleForTesting
        @JvmStatic
        fun createUnexpectedErrorResponse(requestId: String, message: String): Error =
            Error(requestId, ErrorIdentifiers.SPAPI_UNEXPECTED_ERROR.id, message)

        /**
         * Reports a failed transition under a fixed tag, using the input's issueMessage as the
         * message.
         */
        @JvmStatic
        private fun logInternalStateIssue(input: Input, throwable: Throwable): Unit =
            SLog.issue("Chat MessagesServer", input.issueMessage, "", throwable)
    }
}
