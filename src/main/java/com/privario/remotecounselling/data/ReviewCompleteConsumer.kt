/*
 * Emits a review-complete message into the same ReplaySubject as ordinary messages;
 * ReadMessagesCompletable runs it only after the sorted history has been emitted.
 */
package com.privario.remotecounselling.data

import com.privario.remotecounselling.model.Message
import com.privario.remotecounselling.model.ReviewCompleteMessage

import io.reactivex.functions.Consumer
import io.reactivex.subjects.ReplaySubject

internal class ReviewCompleteConsumer(
    private val subject: ReplaySubject<Message>
) : Consumer<ReviewCompleteMessage> {

    override fun accept(message: ReviewCompleteMessage) {
        subject.onNext(message)
    }
}
