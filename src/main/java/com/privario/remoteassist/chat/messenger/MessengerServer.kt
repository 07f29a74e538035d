package com.privario.remoteassist.chat.messenger

import com.privario.clinical.communications.protocol.ChatMessageRequest
import com.privario.clinical.communications.protocol.ChatMessageResponse
import com.privario.remoteassist.chat.model.DataChannelProcessMessageCapable
import io.reactivex.Observable
import java.util.Date

/**
 * Server that is responsible for handling the messenger chat messages.
 */
interface MessengerServer : DataChannelProcessMessageCapable {

    /**
     * Output messages for reacting to events from this server.
     *
     * See [State] for the different messages.
     */
    val outputMessage: Observable<OutputMessage>

    /**
     * Consume a chat [InputMessage].
     */
    fun consume(inputMessage: InputMessage)

    /**
     * Start the server.
     */
    fun start()

    /**
     * Stop the server.
     */
    fun stop()

    /**
     * Called when the connection status changes.
     *
     * @param isBothConnected true if both sides are connected.
     */
    fun onConnectionChange(isBothConnected: Boolean)

    /**
     * Callback for when messages are marked as read.
     */
    fun onMessagesRead()

    /**
     * Re-send the given [message].
     */
    fun resendMessage(message: MessengerDao.Message.Sent)

    /**
     * Clears the chat messages.
     */
    fun reset()

    /**
     * Send a new chat [message] with the given [timestamp], returning the created request.
     */
    fun sendMessage(message: String, timestamp: Date): ChatMessageRequest

    /**
     * Input messages for this server.
     */
    sealed class InputMessage {

        /**
         * An incoming request from the connection [connectionId].
         */
        class Request(
            val connectionId: Int,
            val request: com.privario.clinical.communications.protocol.Request
        ) : InputMessage()

        /**
         * An incoming response.
         */
        class Response(val response: com.privario.clinical.communications.protocol.Response) : InputMessage()
    }

    /**
     * A [state] of the server, optionally tied to the connection [connectionId].
     */
    class OutputMessage(val connectionId: Int?, val state: State)

    /**
     * The possible states of this server.
     */
    sealed class State {

        /**
         * The server has been created.
         */
        object Created : State()

        /**
         * A message has been received.
         */
        sealed class MessageReceived : State() {
            /**
             * Every received-message state carries the connection it came from, so a reply can be
             * routed back to that connection without checking the concrete subclass.
             */
            abstract val connectionId: Int

            /**
             * Text message received.
             */
            class TextMessage(
                override val connectionId: Int,
                val message: MessengerDao.Message.Received,
                val response: ChatMessageResponse
            ) : MessageReceived()

            /**
             * Reacting to a remote request failed.
             */
            class FailedToProcessReceivedRequest(
                override val connectionId: Int,
                val message: MessengerDao.Message.Received,
                val response: com.privario.clinical.communications.protocol.Error,
                val exception: Throwable
            ) : MessageReceived()

            /**
             * Unhandled request.
             */
            class UnhandledRequest(
                override val connectionId: Int,
                val request: com.privario.clinical.communications.protocol.Request,
                val response: com.privario.clinical.communications.protocol.Error
            ) : MessageReceived()
        }

        /**
         * Creating and sending a new message.
         */
        sealed class SendMessage : State() {
            /**
             * Message is queued for sending.
             *
             * @param message the message that will be sent to the other party
             */
            class QueuedMessageForSending(
                val message: MessengerDao.Message.Sent
            ) : SendMessage()

            /**
             * Failed to queue the message for sending.
             */
            class FailedToQueueMessageForSending(
                val message: MessengerDao.Message.Sent,
                val exception: Throwable?
            ) : SendMessage()

            /**
             * Sending messages is waiting for a connection.
             */
            object WaitingForConnection : SendMessage()
        }

        /**
         * Acknowledging messages that have been received.
         */
        sealed class AcknowledgeReceivedMessages : State() {
            /**
             * Received messages that have been seen.
             */
            class SeenMessages(val seenMessages: List<MessengerDao.Message.Received>) : AcknowledgeReceivedMessages()

            /**
             * Failed to acknowledge message reception.
             */
            class FailedToAcknowledge(val exception: Throwable) : AcknowledgeReceivedMessages()
        }

        /**
         * Processing a response.
         */
        sealed class ProcessedResponse : State() {

            /**
             * The message [message] has been sent.
             */
            class MessageSent(val message: MessengerDao.Message.Sent) : ProcessedResponse()

            /**
             * Failed to process a response.
             */
            class FailedToProcessResponse(val exception: Throwable) : ProcessedResponse()

            /**
             * Failed since the request for [response] can not be found.
             */
            class RequestDoesNotExist(val response: com.privario.clinical.communications.protocol.Response) : ProcessedResponse()

            /**
             * Error response [response] has been handled.
             */
            class ErrorResponseHandled(val response: com.privario.clinical.communications.protocol.Error) : ProcessedResponse()

            /**
             * This response is not handled.
             */
            class UnhandledResponse(val response: com.privario.clinical.communications.protocol.Response) : ProcessedResponse()
        }

        /**
         * Resetting the chat.
         */
        sealed class Reset : State() {

            /**
             * All chat messages have been cleared.
             *
             * @param removedMessagesCount number of chat messages that have been removed.
             */
            class MessagesCleared(val removedMessagesCount: Int) : Reset()

            /**
             * Failed to clear messages.
             */
            class FailedToReset(val exception: Throwable) : Reset()
        }

        /**
         * A change in connection state.
         */
        sealed class ConnectionStateChanged : State() {

            /**
             * Processed the connection change and will resend these messages.
             */
            class ReSendMessages(val messages: List<MessengerDao.Message.Sent>) : ConnectionStateChanged()

            /**
             * Failed to resend the messages.
             */
            class FailedToResendMessages(val exception: Throwable) : ConnectionStateChanged()

            /**
             * Waiting for a connection to resend messages.
             */
            object WaitingForConnection : ConnectionStateChanged()
        }

        /**
         * A request to resend messages.
         */
        sealed class ResendMessage : State() {
            /**
             * Mirrors ConnectionStateChanged.ReSendMessages, but is emitted for an explicit resend
             * request rather than for a connection change, so observers can tell the two triggers
             * apart.
             */
            class ReSendMessages(val messages: List<MessengerDao.Message.Sent>) : ResendMessage()
            /**
             * The resend request could not be processed; the messages stay unsent and the cause is
             * carried in exception.
             */
            class FailedToResendMessages(val exception: Throwable) : ResendMessage()
            /**
             * A resend was requested while the other side is not connected; nothing is sent until
             * the connection state changes.
             */
            object WaitingForConnection : ResendMessage()
        }

        /**
         * Resending a single scheduled message.
         */
        sealed class ScheduledMessageResend : State() {
            /**
             * A single previously sent message has been picked up for another attempt; unlike
             * ReSendMessages this covers exactly one message.
             */
            class ResendMessage(
                val message: MessengerDao.Message.Sent
            ) : ScheduledMessageResend()

            /**
             * The rescheduled message went out; the message carried is the same Sent message that
             * was resent.
             */
            class MessagesHasBeenSent(val message: MessengerDao.Message.Sent) : ScheduledMessageResend()
            /**
             * The scheduled resend failed; only the exception is kept, so observers cannot tell
             * from this state which message was affected.
             */
            class FailedToResendMessage(val exception: Throwable) : ScheduledMessageResend()
            /**
             * A scheduled resend came due while not connected, so it waits for the connection
             * instead of failing.
             */
            object WaitingForConnection : ScheduledMessageResend()
        }

        /**
         * An internal error, described by [message].
         */
        class InternalError(val message: String, val exception: Throwable) : State()
    }
}
