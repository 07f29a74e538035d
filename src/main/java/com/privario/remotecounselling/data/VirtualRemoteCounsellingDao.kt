/*
 * Implements RemoteCounsellingDao entirely in memory with canned conversations and messages. A
 * mutable list of conversation statuses is seeded with seven entries, and getMessages lazily
 * builds a ReplaySubject per check request, pre-filled with a fixed thread. saveRecipientMessage,
 * saveClinicianMessage and closeCheck push new messages through addMessage. addMessage emits into
 * that subject and swaps the matching status's lastMessage. simulateSync later re-emits recipient
 * messages as DELIVERED and pings dataChanged, and a message reaches a thread only if getMessages
 * has already run for that id.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecounselling.model.ClinicianMessage
import com.privario.remotecounselling.model.ConversationParticipantRole
import com.privario.remotecounselling.model.ConversationStatus
import com.privario.remotecounselling.model.Message
import com.privario.remotecounselling.model.MessageDeliveryState
import com.privario.remotecounselling.model.RecipientMessage
import com.privario.remotecounselling.model.ReviewCompleteMessage
import com.privario.remotecounselling.model.ReviewOutcome
import com.privario.sabretooth.model.PersonName
import com.privario.sabretooth.util.replaceFirstIf

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.ReplaySubject
import io.reactivex.subjects.Subject

import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeUnit.DAYS
import java.util.concurrent.TimeUnit.HOURS
import java.util.concurrent.TimeUnit.MINUTES
import java.util.concurrent.TimeUnit.SECONDS

@Suppress("TooManyFunctions")
internal class VirtualRemoteCounsellingDao : RemoteCounsellingDao {

    companion object {
        /**
         * Index 0 opens every generated thread, index 1 is the default last message of seeded
         * statuses, and the last entry is the text closeCheck uses.
         */
        val CLINICIAN_MESSAGES = listOf(
            """Hi Eden, 

Please change your microphone covers.

It is recommended that mic covers are changed every three months. This can help in preventing sound quality issues.

You can watch a video on how to change the mic cover here: hearing.example/howto/change-mic-cover 

Thank you,
Marie""",
            "How about you try Maecenas faucibus mollis interdum. Cum sociis natoque penatibus et magnis?",
            "Thank you Eden, I’m going to get you to do a Remote Assist session. Please call the clinic to schedule an appoinment. Thank you"
        )

        private val RECIPIENT_MESSAGES = listOf(
            "Hi Marie, I’ve tried. it but it didn’t fix the issue.",
            "I’m also having problems changing my microphone covers. Could you show me how to do this?"
        )

        val CLINICIAN_NAMES = listOf(
            PersonName("Marie", "Schraeder"),
            PersonName("Skyler", "White")
        )

        val RECIPIENT_NAME = PersonName("Eden", null)

        /**
         * The status date is daysAgo days before now, while lastMessage is stamped daysAgo minus
         * 20 days before now, i.e. 20 days after the status date. For example, daysAgo = 100 gives
         * a status 100 days ago with a last message 80 days ago, and daysAgo = 0 puts the last
         * message 20 days in the future. Each call without an explicit id gets a fresh random
         * UUID, so seeded entries never collide.
         */
        private fun createConversationStatus(
            daysAgo: Int,
            unreadMessagesCount: Int = 0,
            message: String = CLINICIAN_MESSAGES[1],
            senderName: PersonName = CLINICIAN_NAMES[1],
            checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest> = CDMRootIdentifier(UUID.randomUUID())
        ) = ConversationStatus(
            checkRequestId,
            Date().apply { time -= DAYS.toMillis(daysAgo.toLong()) },
            "Riverside Hearing Clinic",
            unreadMessagesCount,
            lastMessage = ClinicianMessage(
                time = Date().apply { time -= DAYS.toMillis(daysAgo.toLong() - 20) },
                text = message,
                authorName = senderName
            ),
            isReviewCompleted = false,
            isCheckDone = false
        )
    }

    /**
     * Order matters: getCurrentCheckRequestId reads the first element, so the daysAgo = 100 entry
     * with one unread message is the current check until createConversation inserts ahead of it.
     */
    private val conversations = mutableListOf(
        createConversationStatus(
            daysAgo = 100,
            unreadMessagesCount = 1,
            message = "Hi Eden, please change your processor settings.",
            senderName = CLINICIAN_NAMES[0]
        ),
        createConversationStatus(daysAgo = 150),
        createConversationStatus(daysAgo = 160),
        createConversationStatus(daysAgo = 165),
        createConversationStatus(daysAgo = 170),
        createConversationStatus(daysAgo = 200),
        createConversationStatus(daysAgo = 250)
    )

    /**
     * One replay buffer per check request, created on first getMessages, so every subscriber gets
     * the whole history; simulateSync also reads these buffers back through values.
     */
    private val messageSubjects = mutableMapOf<CDMRootIdentifier<out CDMRecipientCheckRequest>, ReplaySubject<Message>>()
    /**
     * The default Unit gives each new subscriber an immediate emission, and serialization keeps
     * onNext calls from the timer thread in simulateSync ordered with other callers.
     */
    override val dataChanged: Subject<Unit> = BehaviorSubject.createDefault(Unit).toSerialized()

    override fun getCurrentCheckRequestId(): Maybe<CDMRootIdentifier<CDMRecipientCheckRequest>> {
        // The list starts with seven entries and the shown code only inserts or replaces, so
        // first() always finds an element.
        return Maybe.just(conversations.first().checkRequestId)
    }

    /**
     * Each read wraps the live list object in an Observable that emits it once and completes;
     * later changes are not pushed through it.
     */
    override val conversationStatuses: Observable<List<ConversationStatus>>
        get() = Observable.just(conversations)

    /**
     * Linear search by id; an unknown id yields an empty Maybe instead of an error.
     */
    override fun getConversationStatus(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Maybe<ConversationStatus> {
        val status = conversations.firstOrNull { it.checkRequestId == checkRequestId }

        return if (status != null) {
            Maybe.just(status)
        } else {
            Maybe.empty()
        }
    }

    override fun getMessages(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Observable<Message> {
        var subject = messageSubjects.getOrPut(checkRequestId) {
            val messageSubject = ReplaySubject.create<Message>()

            messageSubjects[checkRequestId] = messageSubject

            // Throws NoSuchElementException when the id has no conversation status, so
            // createConversation must run first for new ids.
            val status = conversations.first { it.checkRequestId == checkRequestId }
            // The thread is laid out backwards from the last message time T: T−10d, T−10d+3h25m,
            // then 20 s later, T−9d and T−6h, and finally T itself.
            val time = status.lastMessage.time.time

            messageSubject.onNext(
                ClinicianMessage(
                    time = Date(time - DAYS.toMillis(10)),
                    text = CLINICIAN_MESSAGES[0],
                    authorName = CLINICIAN_NAMES[0]
                )
            )

            messageSubject.onNext(
                RecipientMessage(
                    time = Date(time - DAYS.toMillis(10) + MINUTES.toMillis(205)),
                    text = RECIPIENT_MESSAGES[0],
                    authorName = RECIPIENT_NAME,
                    participantRole = ConversationParticipantRole.RECIPIENT,
                    deliveryState = MessageDeliveryState.DELIVERED
                )
            )

            messageSubject.onNext(
                RecipientMessage(
                    time = Date(time - DAYS.toMillis(10) + MINUTES.toMillis(205) + SECONDS.toMillis(20)),
                    text = RECIPIENT_MESSAGES[1],
                    authorName = RECIPIENT_NAME,
                    participantRole = ConversationParticipantRole.RECIPIENT,
                    deliveryState = MessageDeliveryState.DELIVERED
                )
            )

            messageSubject.onNext(
                ClinicianMessage(
                    time = Date(time - DAYS.toMillis(9)),
                    text = CLINICIAN_MESSAGES[1],
                    authorName = CLINICIAN_NAMES[1]
                )
            )

            messageSubject.onNext(
                ClinicianMessage(
                    time = Date(time - HOURS.toMillis(6)),
                    text = CLINICIAN_MESSAGES[2],
                    authorName = CLINICIAN_NAMES[0]
                )
            )

            // Ending with the status's own lastMessage keeps the thread's newest item equal to
            // what the conversation list shows.
            messageSubject.onNext(status.lastMessage)

            return@getOrPut messageSubject
        }

        return subject
    }

    override fun saveRecipientMessage(
        text: String,
        time: Date,
        checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>
    ): Completable {
        // The 300 ms delay runs on RxJava's computation scheduler. The message is stored as
        // SENDING, and simulateSync flips it roughly 3 s later.
        return Completable.timer(300, TimeUnit.MILLISECONDS).doOnComplete {
            addMessage(
                checkRequestId = checkRequestId,
                message = RecipientMessage(
                    time = time,
                    text = text,
                    authorName = RECIPIENT_NAME,
                    participantRole = ConversationParticipantRole.RECIPIENT,
                    deliveryState = MessageDeliveryState.SENDING
                )
            )

            simulateSync()
        }
    }

    /**
     * Accepted and ignored; completes immediately with no state change.
     */
    override fun acknowledgeReview(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Completable {
        return Completable.complete()
    }

    /**
     * Also a no-op, so unread counts in the seeded statuses never drop.
     */
    override fun saveParticipantViewedNow(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Completable {
        return Completable.complete()
    }

    /**
     * Inserting at index 0 makes this the current check request. The message thread is not built
     * here and no dataChanged signal is sent, so observers only see it on their next query.
     */
    fun createConversation(
        checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>
    ) {
        conversations.add(
            0,
            createConversationStatus(
                daysAgo = 0,
                unreadMessagesCount = 1,
                message = CLINICIAN_MESSAGES[1],
                senderName = CLINICIAN_NAMES[1],
                checkRequestId = checkRequestId
            )
        )
    }

    /**
     * Nothing runs until subscription; the message is then timestamped with the subscription time
     * and added synchronously on the subscribing thread.
     */
    fun saveClinicianMessage(
        text: String,
        clinicianName: PersonName,
        checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>
    ): Completable {
        return Completable.fromAction {
            addMessage(
                checkRequestId = checkRequestId,
                message = ClinicianMessage(
                    time = Date(),
                    text = text,
                    authorName = clinicianName
                )
            )
        }
    }

    /**
     * Only adds a ReviewCompleteMessage and updates lastMessage; isReviewCompleted and isCheckDone
     * on the status stay false.
     */
    fun closeCheck(checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>): Completable {
        return Completable.fromAction {
            addMessage(
                checkRequestId = checkRequestId,
                message = ReviewCompleteMessage(
                    time = Date(),
                    text = CLINICIAN_MESSAGES.last(),
                    authorName = CLINICIAN_NAMES[0],
                    outcome = ReviewOutcome.VISIT_REQUIRED,
                    nextCheckDate = Date().apply {
                        // The next check date is set 15 days after the moment the action runs.
                        time += TimeUnit.DAYS.toMillis(15)
                    }
                )
            )
        }
    }

    /**
     *  Simulates receiving acknowledgement of sent messages from the server
     */
    private fun simulateSync() {

        // Fire-and-forget: the subscription is not kept, so it cannot be cancelled. After 3 s,
        // every buffer is scanned for recipient messages whose delivered flag is false, and each
        // one is emitted again as a DELIVERED copy. Because a ReplaySubject keeps the original
        // SENDING item, subscribers receive both versions.
        Completable.timer(3, TimeUnit.SECONDS).andThen(Completable.fromAction {
            messageSubjects.values

                // Mark sent messages as delivered
                .forEach { messageSubject ->
                    messageSubject.values
                        .filterIsInstance<RecipientMessage>()
                        .filterNot { it.delivered }
                        .forEach {
                            messageSubject.onNext(
                                it.copy(deliveryState = MessageDeliveryState.DELIVERED)
                            )
                        }
                }

            // Signals observers to re-read statuses once delivery states have changed.
            dataChanged.onNext(Unit)
        }).subscribe()
    }

    private fun addMessage(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>, message: Message) {
        // If getMessages was never called for this id, there is no subject and the message itself
        // is dropped, though the status update below still happens.
        messageSubjects[checkRequestId]?.onNext(message)

        // Hands replaceFirstIf a filter on the id and a copy of the status whose lastMessage is
        // the new message, so the conversation list shows it as newest.
        conversations.replaceFirstIf(
            filter = { it.checkRequestId == checkRequestId },
            itemProvider = { it.copy(lastMessage = message) }
        )
    }

}
