@file:JvmName("ManageCallParticipantsUseCaseKt")

package com.privario.remoteassist.chat.usecase

import com.privario.remoteassist.chat.devices.DeviceSpapiMessagesServer.CurrentDeviceState

/**
 * Update the current list of [CurrentDeviceState] with the provided updates.
 *
 * The resulting list holds, in order:
 * 1. Currently known devices that are missing from the updates, unchanged.
 * 2. Currently known devices that are present in the updates, with their updated state.
 * 3. New devices from the updates, at the end of the list.
 */
internal fun List<CurrentDeviceState>.update(
  updates: List<CurrentDeviceState>
): List<CurrentDeviceState> {
  val updateIds = updates.map { it.deviceId }
  val currentIds = map { it.deviceId }

  // These are sets, so each id is counted once. The filters below run over the lists, so a
  // repeated id in updates is kept twice.
  val newIds = updateIds.subtract(currentIds)
  val commonIds = updateIds.intersect(currentIds)
  val removedIds = currentIds.subtract(updateIds)

  // Known devices absent from the updates are kept as they are, not dropped. Example: current [A,
  // B] with updates [B', C] gives [A, B', C].
  val removed = this.filter { removedIds.contains(it.deviceId) }
  // Updated devices follow the order of updates, not their earlier position in the current list.
  val common = updates.filter { commonIds.contains(it.deviceId) }
  val added = updates.filter { newIds.contains(it.deviceId) }

  return removed + common + added
}
