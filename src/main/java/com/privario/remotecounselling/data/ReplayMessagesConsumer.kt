/*
 * Emits each message of a list into the shared ReplaySubject in list order, so the time-sorted
 * list from ReadMessagesCompletable arrives oldest first.
 */
package com.privario.remotecounselling.data

import com.privario.remotecounselling.model.Message

import io.reactivex.functions.Consumer
import io.reactivex.subjects.ReplaySubject

internal class ReplayMessagesConsumer(
    private val subject: ReplaySubject<Message>
) : Consumer<List<Message>> {

    override fun accept(messages: List<Message>) {
        for (message in messages) {
            subject.onNext(message)
        }
    }
}
