/*
 * Holds, as an immutable data class with generated equality and copy, what is known about one
 * recipient check request: its identifier, response and state, the recipient, the clinic name, and
 * optional conversation and review identifiers.
 */
package com.privario.remotecounselling.utils

import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMRecipientCheckClinicalReview
import com.privario.cdm.CDMRecipientCheckConversation
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRecipientCheckState
import com.privario.cdm.CDMRootIdentifier

/**
 * conversationId and reviewId are nullable, so callers must handle a request that has no
 * conversation or no clinical review.
 */
data class CheckRequestCdmData(
    val checkRequestOwnedId: CDMOwnedIdentifier<CDMRecipientCheckRequest>,
    val checkResponse: CDMRecipientCheckResponse,
    val checkState: CDMRecipientCheckState,
    val conversationId: CDMOwnedIdentifier<CDMRecipientCheckConversation>?,
    val reviewId: CDMOwnedIdentifier<CDMRecipientCheckClinicalReview>?,
    val recipientId: CDMRootIdentifier<CDMPerson>,
    val clinicName: String
)
