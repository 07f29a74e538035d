/*
 * Defines the storage contract for chat messages. A sealed Message wraps a request and is either
 * Sent, with an optional response and a resend count, or Received, with a seen flag; Rx operations
 * list, clear, upsert and look up messages by request id.
 */
package com.privario.remoteassist.chat.messenger

import com.privario.clinical.communications.protocol.ChatMessageRequest
import com.privario.clinical.communications.protocol.ChatMessageResponse
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

interface MessengerDao {

    sealed class Message(val request: ChatMessageRequest) {

        class Sent(
            request: ChatMessageRequest,
            val response: ChatMessageResponse?,
            val attemptsToResend: UInt = 0u
        ) : Message(request) {
            /**
             * Hand-written copy because Sent is not a data class; any field not passed keeps its
             * current value.
             */
            fun copy(
                request: ChatMessageRequest = this.request,
                response: ChatMessageResponse? = this.response,
                attemptsToResend: UInt = this.attemptsToResend
            ): Sent = Sent(request, response, attemptsToResend)
        }

        class Received(
            request: ChatMessageRequest,
            val isSeen: Boolean
        ) : Message(request) {
            fun copy(
                request: ChatMessageRequest = this.request,
                isSeen: Boolean = this.isSeen
            ): Received = Received(request, isSeen)
        }
    }


    fun getAllMessages(): Single<List<Message>>

    fun clear(): Single<Int>

    fun insertOrUpdate(message: Message): Completable

    fun <T : Message> getMessage(requestId: String, type: Class<T>): Maybe<T>

    /**
     * Implementations use this as the key for finding a stored message.
     */
    fun getRequestId(message: Message) = message.request.requestId
}
