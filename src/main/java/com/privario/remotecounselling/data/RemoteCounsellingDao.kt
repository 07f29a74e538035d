/*
 * Declares the data-access contract for remote counselling conversations, keyed by recipient check
 * request identifier, using Completable for writes, Maybe for optional lookups and Observable for
 * ongoing streams.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecounselling.model.ConversationStatus
import com.privario.remotecounselling.model.Message

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

import java.util.Date

interface RemoteCounsellingDao {

    /**
     * Emits Unit as a bare change signal with no payload.
     */
    val dataChanged: Observable<Unit>

    /**
     * Maybe allows for there being no current check request at all.
     */
    fun getCurrentCheckRequestId(): Maybe<CDMRootIdentifier<CDMRecipientCheckRequest>>

    fun saveRecipientMessage(text: String, time: Date, checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>) : Completable

    fun saveParticipantViewedNow(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Completable

    val conversationStatuses: Observable<List<ConversationStatus>>

    fun getConversationStatus(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Maybe<ConversationStatus>

    /**
     * Messages arrive one Message item at a time rather than as a list.
     */
    fun getMessages(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Observable<Message>

    fun acknowledgeReview(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Completable
}
