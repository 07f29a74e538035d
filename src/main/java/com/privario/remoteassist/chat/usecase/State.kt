/*
 * Bundles the chat's call state: optional clinician-left and recipient-dropped values, plus the
 * recipient's waiting phase.
 */
package com.privario.remoteassist.chat.usecase

import com.privario.sabretooth.util.Option

data class State(
    val clinicianLeftCallState: Option<ClinicianLeftCallState>,
    val recipientHasDroppedOffCall: Option<Boolean>,
    val recipientWaitingState: RecipientWaitingState
)
