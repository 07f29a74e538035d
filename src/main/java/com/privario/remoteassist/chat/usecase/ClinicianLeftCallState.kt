/*
 * Pairs an optional clinician name with a UsageState for that event.
 */
package com.privario.remoteassist.chat.usecase

import com.privario.clinical.communications.model.UsageState

data class ClinicianLeftCallState(
  val clinicianName: String?,
  val changesState: UsageState
)
