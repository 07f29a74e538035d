/*
 * Holds nullable call flags and per-device states, and folds the device states into a single
 * UsageState.
 */
package com.privario.remoteassist.chat.usecase

import com.privario.clinical.communications.model.UsageState
import com.privario.remoteassist.chat.devices.DeviceSpapiMessagesServer.CurrentDeviceState

/**
 * Represents the internal state of the call.
 */
data class InternalState(
  val clinicianLeftCall: Boolean?,
  val recipientLostInternetConnection: Boolean?,
  val deviceUsageStates: List<CurrentDeviceState>
) {
  val usageState: UsageState
    get() {
      // Order matters: the empty check comes first because all() is true on an empty list; for
      // example [SAVED, SAVING] gives UNSAVED_CHANGES, while [SAVED, NO_CHANGES] falls through to
      // NO_CHANGES.
      return when {
        deviceUsageStates.isEmpty() -> UsageState.NO_CHANGES
        deviceUsageStates.all { it.usageState == UsageState.SAVED_CHANGES } ->
          UsageState.SAVED_CHANGES

        deviceUsageStates.any {
          it.usageState == UsageState.UNSAVED_CHANGES || it.usageState == UsageState.SAVING_CHANGES
        } -> UsageState.UNSAVED_CHANGES

        else -> UsageState.NO_CHANGES
      }
    }
}
