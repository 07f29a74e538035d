/*
 * Pairs recipient and clinician presence; the clinician flag may be null.
 */
package com.privario.remoteassist.chat.usecase

data class CallParticipantState(
  val recipientOnCall: Boolean,
  val clinicianOnCall: Boolean?
)
