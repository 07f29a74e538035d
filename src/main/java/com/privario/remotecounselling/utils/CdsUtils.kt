package com.privario.remotecounselling.utils

import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMEnumValue
import com.privario.cdm.CDMOrganisation
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMRecipientCheckClinicalReview
import com.privario.cdm.CDMRecipientCheckClinicalReviewOutcome
import com.privario.cdm.CDMRecipientCheckConversation
import com.privario.cdm.CDMRecipientCheckConversationParticipant
import com.privario.cdm.CDMRecipientCheckConversationParticipantRole
import com.privario.cdm.CDMRecipientCheckMessage
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRecipientCheckState
import com.privario.cdm.CDMRecipientCheckWorkflowState
import com.privario.cdm.CDMReferenceToOwnedEntity
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.asCDMEnumValue
import com.privario.cdm.fromDate
import com.privario.cdm.value
import com.privario.cds.CdsFilter
import com.privario.cds.CdsInstance
import com.privario.cds.CdsProperty
import com.privario.cds.CdsQueryOptions
import com.privario.cds.getMegaPerson
import com.privario.cds.ownedId
import com.privario.cds.account.AtlasAccountDao
import com.privario.common.util.SLog
import com.privario.remotecheck.core.utils.toCalendar
import com.privario.remotecounselling.model.ClinicianMessage
import com.privario.remotecounselling.model.ConversationParticipantRole
import com.privario.remotecounselling.model.ConversationStatus
import com.privario.remotecounselling.model.Message
import com.privario.remotecounselling.model.MessageDeliveryState
import com.privario.remotecounselling.model.RecipientMessage
import com.privario.remotecounselling.model.ReviewCompleteMessage
import com.privario.remotecounselling.model.ReviewOutcome
import com.privario.sabretooth.model.PersonName
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Calendar
import java.util.Date
import java.util.UUID
import kotlin.comparisons.maxOf

/**
 * The person id is passed through unchanged so callers can tell which Mega Account person owns the
 * check.
 */
internal fun CdsInstance.getCheckRequestCdmData(
    checkRequest: CDMRecipientCheckRequest,
    personId: CDMRootIdentifier<CDMPerson>
): Maybe<CheckRequestCdmData> = get(checkRequest.refState, CDMRecipientCheckState.SCHEMA)
    .flatMap { state ->
        val conversationId = state.refConversation
        val responseId = state.refResponse
        // Data is produced only once a response exists and either a review has started with a
        // conversation attached or the review is completed; every other state yields an empty
        // Maybe, so the check is left out of the results.
        if (responseId != null &&
            ((state.state.value == CDMRecipientCheckWorkflowState.REVIEW_STARTED &&
                conversationId != null) || state.isReviewCompleted())
        ) {
            get(responseId, CDMRecipientCheckResponse.SCHEMA)
            .flatMap { response ->
                getClinicName(checkRequest).map { clinicName ->
                    CheckRequestCdmData(
                        checkRequest.ownedId,
                        response,
                        state,
                        conversationId,
                        state.refReview,
                        personId,
                        clinicName
                    )
                }
            }
        } else Maybe.empty()
    }

internal fun CdsInstance.getClinicName(
    checkRequest: CDMRecipientCheckRequest
): Maybe<String> {
    val clinicID = checkRequest.refClinic
    // A missing clinic reference or a clinic without a name both give an empty string, so the
    // clinic lookup never empties the whole result on those grounds.
    return if (clinicID != null) get(clinicID, CDMOrganisation.SCHEMA).map { it.name ?: "" }
    else Maybe.just("")
}

/**
 * Get the completed recipient checks for all persons in the Mega Account
 */
internal fun CdsInstance.getCompletedChecks(): Observable<CheckRequestCdmData> =
    megaPersonIds().flatMap { personId ->
        getAll(CDMRecipientCheckRequest.SCHEMA)
            .filter { request -> request.belongsTo == personId }
            .flatMapMaybe { getCheckRequestCdmData(it, personId) }
    }

internal fun CdsInstance.getConversationStatus(
    data: CheckRequestCdmData,
    lastViewedTimeOption: Option<Calendar?>,
    getDeliveryStatus: (CDMRecipientCheckMessage) -> Maybe<Boolean>
): Maybe<ConversationStatus> = getMessagesData(data.conversationId)
    .toList()
    .flatMapMaybe { messagesData ->
        val reviewCompleteMessage = getReviewCompleteMessage(data)
            .cast(Message::class.java)
        // Messages arrive sorted by sent time, so the last element is the newest one.
        val latestMessage = if (messagesData.isNotEmpty()) {
            getMessage(messagesData.last(), getDeliveryStatus)
        } else Maybe.empty()
        // The review-complete message takes priority as the latest message; the newest chat
        // message is used only when there is no completed review, and the whole status is empty if
        // neither exists.
        reviewCompleteMessage.switchIfEmpty(latestMessage).map { message ->
            val isArchived = data.checkState.state.value == CDMRecipientCheckWorkflowState.DONE
            val reviewCompleted = data.checkState.isReviewCompleted()
            // With no last-viewed time every message counts as new; otherwise only messages sent
            // strictly after it are counted, e.g. three messages at 10:00, 11:00, 12:00 viewed at
            // 11:00 gives 1.
            val newMessagesCount = lastViewedTimeOption.toNullable()?.let { viewedTime ->
                messagesData.count { it.time.toCalendar() > viewedTime }
            } ?: messagesData.size
            // A completed review that is not archived yet counts as one more new message
            val messageCount = if (reviewCompleted && !isArchived) newMessagesCount + 1
            else newMessagesCount
            ConversationStatus(
                checkRequestId = data.checkRequestOwnedId.owned!!,
                timeCheckCompleted = data.checkResponse.end
                    .toCalendar().time,
                clinicName = data.clinicName,
                unreadMessagesCount = messageCount,
                lastMessage = message,
                isReviewCompleted = reviewCompleted,
                isCheckDone = isArchived
            )
        }
    }

internal fun CdsInstance.getMessage(
    messageData: MessageData,
    getDeliveryStatus: (CDMRecipientCheckMessage) -> Maybe<Boolean>
): Maybe<Message> = get(messageData.ownedId, CDMRecipientCheckMessage.SCHEMA)
    .flatMap { message ->
        get(message.refAuthor, CDMRecipientCheckConversationParticipant.SCHEMA)
            .flatMap { author ->
                (if (author.participantRole.valueOrThrow() == CDMRecipientCheckConversationParticipantRole.CLINICIAN)
                    Maybe.just(true) else getDeliveryStatus(message)).map { isDelivered ->
                    message.toMessageDto(
                        author,
                        if (isDelivered) MessageDeliveryState.DELIVERED else MessageDeliveryState.FAILED_TO_SEND
                    )
                }
            }
    }

// Extract timestamps from messages
internal fun CdsInstance.getMessagesData(
    conversationId: CDMOwnedIdentifier<CDMRecipientCheckConversation>?
): Observable<MessageData> = if (conversationId != null) getAll(
    CDMRecipientCheckMessage.SCHEMA,
    CdsQueryOptions(
        specificFields = listOf(
            CdsProperty("_id"),
            CdsProperty("sentDateTime")
        ),
        filter = CdsFilter.EqualTo(
            "ref_Conversation",
            conversationId.value.rawString
        )
    )
).map(::MessageData)
    .sorted { msg1, msg2 ->
        msg1.time.toCalendar().compareTo(msg2.time.toCalendar())
    }
else Observable.empty()

internal fun CDMPerson.getName(): PersonName =
    PersonName(givenName, familyName)

internal fun CDMRecipientCheckConversationParticipant.getName(): PersonName =
    PersonName(givenName, familyName)

private fun CdsInstance.getNextCheckDate(
    checkRequestOwnedId: CDMOwnedIdentifier<CDMRecipientCheckRequest>
): Single<Option<Date>> {
    // The first matching request wins; Option.Empty is emitted when no request follows this one.
    return getAll(CDMRecipientCheckRequest.SCHEMA)
        .filter { it.refPreviousRequest == checkRequestOwnedId }
        .map { Option.create(it.scheduledStart.toCalendar().time) }
        .first(Option.Empty)
}

internal fun CdsInstance.getRecipientParticipant(
    checkData: CheckRequestCdmData,
    atlasAccountDao: AtlasAccountDao
): Single<out Option<CDMRecipientCheckConversationParticipant>> = checkData.conversationId?.let {
    // A missing account completes the Maybe empty, and toSingle then signals an error rather than
    // an empty Option.
    atlasAccountDao.getUserAccountInformation().toSingle()
        .flatMap { account ->
            val recipientPersonId = account.owner.cdmPerson.id
            // Looks up an existing participant by conversation and person first, so repeated calls
            // reuse one participant instead of creating duplicates.
            getAll(
                CDMRecipientCheckConversationParticipant.SCHEMA,
                CdsQueryOptions(
                    specificFields = listOf(CdsProperty("_id")),
                    filter = CdsFilter.And(
                        CdsFilter.EqualTo(
                            "ref_Conversation",
                            checkData.conversationId!!.value.rawString
                        ),
                        CdsFilter.EqualTo(
                            "ref_Person",
                            recipientPersonId.value.rawString
                        )
                    )
                )
            ).firstElement().flatMap {
                get(
                    CDMOwnedIdentifier(
                        CDMReferenceToOwnedEntity(it["_id"] as String)
                    ),
                    CDMRecipientCheckConversationParticipant.SCHEMA
                )
            }
                .switchIfEmpty(
                    Single.defer {
                        // Reached only when no participant for this person exists in the
                        // conversation; deferred so the participant is created and saved only on
                        // subscription and only in that case.
                        createRecipientParticipant(
                            checkData.conversationId!!,
                            checkData.recipientId,
                            account.owner.cdmPerson,
                            account.isCarer
                        )
                    }
                )
                .map { Option.create(it) }
        }
} ?: Single.just(Option.Empty)

internal fun CdsInstance.getRecipientParticipantsLastViewedTime(
    checkData: CheckRequestCdmData
): Single<out Option<Calendar>> = checkData.conversationId?.let {
    // Takes the latest last-viewed time across all recipient and carer participants, so viewing by
    // either one marks messages as seen; no such participant gives an empty Option.
    getAll(
        CDMRecipientCheckConversationParticipant.SCHEMA,
        CdsQueryOptions(
            specificFields = listOf(CdsProperty("lastViewedDateTime")),
            filter = CdsFilter.And(
                CdsFilter.EqualTo(
                    "ref_Conversation",
                    checkData.conversationId!!.value.rawString
                ),
                CdsFilter.Or(
                    CdsFilter.EqualTo(
                        "participantRole",
                        CDMRecipientCheckConversationParticipantRole.RECIPIENT.value
                    ),
                    CdsFilter.EqualTo(
                        "participantRole",
                        CDMRecipientCheckConversationParticipantRole.CARER.value
                    )
                )
            )
        )
    ).map { CDMDateTime.fromJson(it["lastViewedDateTime"] as Any).toCalendar() }.reduce { t1, t2 -> maxOf(t1, t2) }
        .toOptionalSingle()
} ?: Single.just(Option.Empty)

/**
 * Locate the check request for this person
 */
internal fun CdsInstance.getRequestWithPersonId(
    checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>
): Maybe<Pair<CDMRecipientCheckRequest, CDMRootIdentifier<CDMPerson>>> =
    // Get recipient IDs
    megaPersonIds().flatMapMaybe { personId ->
        val ownedId = CDMOwnedIdentifier(personId, checkRequestId)
        get(ownedId, CDMRecipientCheckRequest.SCHEMA).map { Pair(it, personId) }
    }.firstElement()

internal fun CdsInstance.getReviewCompleteMessage(
    data: CheckRequestCdmData
): Maybe<ReviewCompleteMessage> {
    // Emits only for a completed review with a known review id; otherwise empty, which lets the
    // caller fall back to the latest chat message.
    return if (data.checkState.isReviewCompleted() && data.reviewId != null) {
        get(data.reviewId, CDMRecipientCheckClinicalReview.SCHEMA)
            .flatMap { review ->
                val reviewerName = review.getReviewerName().let {
                    // A reviewer with neither name part is reported as no clinician rather than as
                    // an empty name.
                    if (it.givenName == null && it.familyName == null) null
                    else it
                }

                // The next check is the request whose previous-request reference points at this
                // one; when none exists the next test date is null.
                getNextCheckDate(data.checkRequestOwnedId).flatMapMaybe { nextTestDate ->
                    Maybe.just(
                        ReviewCompleteMessage(
                            time = review.end.toCalendar().time,
                            text = review.feedbackToRecipient ?: "",
                            authorName = reviewerName,
                            outcome = review.outcome.toReviewOutcomeDto(),
                            nextCheckDate = nextTestDate.toNullable()
                        )
                    )
                }
            }
    } else Maybe.empty()
}

internal fun CDMRecipientCheckClinicalReview.getReviewerName(): PersonName =
    PersonName(
        givenName = reviewerGivenName,
        familyName = reviewerFamilyName
    )

/**
 * Throws if the role value is not set; the when has no else branch, so a new role constant must be
 * mapped here.
 */
internal fun CDMRecipientCheckConversationParticipant.getRole(): ConversationParticipantRole =
    when (participantRole.valueOrThrow() as CDMRecipientCheckConversationParticipantRole) {
        CDMRecipientCheckConversationParticipantRole.CLINICIAN -> ConversationParticipantRole.CLINICIAN
        CDMRecipientCheckConversationParticipantRole.RECIPIENT -> ConversationParticipantRole.RECIPIENT
        CDMRecipientCheckConversationParticipantRole.CARER -> ConversationParticipantRole.CARER
    }

/**
 * Both PENDING_ACKNOWLEDGEMENT and DONE count as a completed review, so a DONE check is both
 * closed and archived.
 */
private fun CDMRecipientCheckState.isReviewCompleted(): Boolean =
    state.value == CDMRecipientCheckWorkflowState.PENDING_ACKNOWLEDGEMENT ||
        state.value == CDMRecipientCheckWorkflowState.DONE

/**
 * Emits every person id in the Mega Account, so callers run once per person.
 */
private fun CdsInstance.megaPersonIds(): Observable<CDMRootIdentifier<CDMPerson>> =
    getMegaPerson().flatMapObservable { Observable.fromIterable(it.allIds) }

internal fun CDMRecipientCheckMessage.toMessageDto(
    author: CDMRecipientCheckConversationParticipant,
    deliveryState: MessageDeliveryState
): Message = if (author.getRole() == ConversationParticipantRole.CLINICIAN) {
    // Clinician messages carry no delivery state; the deliveryState argument is used only for
    // recipient and carer messages.
    ClinicianMessage(
        time = sentDateTime.toCalendar().time,
        text = body,
        authorName = author.getName()
    )
} else {
    RecipientMessage(
        time = sentDateTime.toCalendar().time,
        text = body,
        authorName = author.getName(),
        participantRole = author.getRole(),
        deliveryState = deliveryState
    )
}

/**
 * The new participant starts with a last-viewed time of the epoch, so every existing message
 * counts as new until it is viewed.
 */
internal fun CdsInstance.createRecipientParticipant(
    conversationId: CDMOwnedIdentifier<CDMRecipientCheckConversation>,
    ownerId: CDMRootIdentifier<CDMPerson>,
    person: CDMPerson,
    isCarer: Boolean
): Single<CDMRecipientCheckConversationParticipant> = CDMRecipientCheckConversationParticipant(
    refPerson = person.id,
    participantRole = (
        if (isCarer) CDMRecipientCheckConversationParticipantRole.CARER
        else CDMRecipientCheckConversationParticipantRole.RECIPIENT
    ).asCDMEnumValue,
    givenName = person.givenName,
    familyName = person.familyName,
    lastViewedDateTime = CDMDateTime.fromDate(Date(0L)),
    refConversation = conversationId,
    belongsTo = ownerId,
    id = CDMRootIdentifier(UUID.randomUUID())
).let {
    SLog.d("RC: create conversation participant")
    // The participant is emitted only after the save completes; a failed save fails the Single.
    save(it).andThen(Single.just(it))
}

/**
 * Both NO_ACTION and OTHER_ACTION, as well as a missing outcome, are reported as no action
 * required.
 */
internal fun CDMEnumValue<out CDMRecipientCheckClinicalReviewOutcome>?.toReviewOutcomeDto(): ReviewOutcome =
    when (this?.value) {
        CDMRecipientCheckClinicalReviewOutcome.CLINIC_VISIT_REQUIRED -> ReviewOutcome.VISIT_REQUIRED
        CDMRecipientCheckClinicalReviewOutcome.REMOTE_ASSIST_LIVE_SESSION_REQUIRED -> ReviewOutcome.REMOTE_ASSIST_SESSION_REQUIRED
        CDMRecipientCheckClinicalReviewOutcome.NO_ACTION -> ReviewOutcome.NO_ACTION_REQUIRED
        CDMRecipientCheckClinicalReviewOutcome.OTHER_ACTION -> ReviewOutcome.NO_ACTION_REQUIRED
        null -> ReviewOutcome.NO_ACTION_REQUIRED
    }
