/*
 * Loads a conversation's messages and its review-complete message and pushes them into a
 * ReplaySubject held by the caller. Message data for the conversation is converted item by item
 * with MessageDataToMessageFunction, sorted by time, gathered into a list and emitted; the
 * review-complete message, if one arrives, is emitted after that.
 */
package com.privario.remotecounselling.data

import com.privario.cds.CdsInstance
import com.privario.remotecounselling.model.Message
import com.privario.remotecounselling.utils.CheckRequestCdmData
import com.privario.remotecounselling.utils.getMessagesData
import com.privario.remotecounselling.utils.getReviewCompleteMessage

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import io.reactivex.subjects.ReplaySubject

/**
 * The subject only ever receives onNext from the two consumers here; errors from loading end the
 * returned Completable, not the subject.
 */
internal class ReadMessagesCompletable(
    private val instance: CdsInstance,
    private val dao: CdsRemoteCounsellingDao,
    private val subject: ReplaySubject<Message>
) : Function<CheckRequestCdmData, CompletableSource> {

    override fun apply(data: CheckRequestCdmData): CompletableSource {
        // concat starts the review-complete lookup only after the message list has completed, so
        // the sorted history reaches the subject first, and an error in the first source means the
        // second never runs. Because of toList, nothing is emitted until every message has been
        // converted and sorted.
        return Completable.concat(
            listOf(
                instance.getMessagesData(
                                        data.conversationId
                )
                    .flatMapMaybe(
                        MessageDataToMessageFunction(
                            instance,
                            dao
                        )
                    )
                    .sorted(MessageTimeComparator)
                    .toList()
                    .doOnSuccess(
                        ReplayMessagesConsumer(
                            subject
                        )
                    )
                    .ignoreElement(),
                instance.getReviewCompleteMessage(
                                        data
                )
                    .doOnSuccess(
                        ReviewCompleteConsumer(
                            subject
                        )
                    )
                    .ignoreElement()
            )
        )
    }
}
