/*
 * Models remote check states as a sealed hierarchy, so a `when` over RemoteCheckState can cover
 * every case; the object cases carry no data, while the data classes carry dates, a recipient
 * check state, a response or a conversation status.
 */
package com.privario.remotecheck.home.model

import com.privario.cdm.CDMDateInfo
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRecipientCheckState
import com.privario.remotecounselling.model.ConversationStatus

sealed class RemoteCheckState {
    object None : RemoteCheckState()

    data class Available(
        val scheduledStart: CDMDateInfo,
        val scheduledEnd: CDMDateInfo,
        val state: CDMRecipientCheckState
    ) : RemoteCheckState()

    data class Started(
        val state: CDMRecipientCheckState,
        val response: CDMRecipientCheckResponse
    ) : RemoteCheckState()

    data class Abandoned(val state: CDMRecipientCheckState) : RemoteCheckState()

    object BaselineCompleted : RemoteCheckState()

    data class Completed(
        val date: CDMDateInfo,
        val conversationStatus: ConversationStatus?,
    ) : RemoteCheckState()

    object PendingUpload : RemoteCheckState()
    object DataSyncNotEnabled : RemoteCheckState()

    data class Reviewed(
        val date: CDMDateInfo,
        val assessment: ClinicalAssessment,
        val notes: String?,
        val conversationStatus: ConversationStatus,
        val state: CDMRecipientCheckState
    ) : RemoteCheckState()

    /**
     * Carries only an unread-messages flag, with no check state or dates.
     */
    data class MinorAccount(
        val hasUnreadMessages: Boolean
    ) : RemoteCheckState()
}
