/*
 * Turns per-side sound processor flags into one caller-supplied state. Each public function maps
 * connectors to a boolean pair via mapToPair, and getLocusState picks the unilateral, both-sides
 * or one-side value by laterality, or null when no side is flagged; laterality is read with !! and
 * must already be set.
 */
package com.privario.remoteassist.chat.utils

import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.BatteryLevel
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.getBatteryLevel
import com.privario.spapi.`val`.ChargingStatusChargingStateVal
import com.privario.spapi.`val`.StatusBatteryVal

/**
 * Counts a side only when it is synced, at or below 25 percent or LOW/FLAT, and not charging: a
 * synced side at 20 percent and discharging counts, but one with CHARGING_COMPLETE does not.
 */
fun <T> getLowBatteryState(connectors: SpapiConnectors, unilateral: T, bilateralBoth: T, bilateralOne: (Locus) -> T): T? =
    connectors.mapToPair { connector ->
        val isLow = when (val batteryLevel = connector.getBatteryLevel()) {
            is BatteryLevel.AsPercentage -> batteryLevel.percent <= 25
            is BatteryLevel.AsState -> when (batteryLevel.state) {
                StatusBatteryVal.Enum.LOW, StatusBatteryVal.Enum.FLAT -> true
                else -> false
            }
        }
        val chargingState = connector.batteryChargingStatus.value?.chargingState?.get()
        val isCharging = chargingState == ChargingStatusChargingStateVal.Enum.CHARGING ||
            chargingState == ChargingStatusChargingStateVal.Enum.CHARGING_COMPLETE
        connector.isSynced && isLow && !isCharging
    }
        .let { lowBatteryPair -> getLocusState(connectors.laterality.value!!, lowBatteryPair, unilateral, bilateralBoth, bilateralOne) }

/**
 * Flags a side that is paired but not yet synced.
 */
@Suppress("unused")
fun <T> getSoundProcessorsConnectionState(connectors: SpapiConnectors, unilateral: T, bilateralBoth: T, bilateralOne: (Locus) -> T): T? =
    connectors.mapToPair { it.isPaired && it.isSynced.not() }
        .let { connectingPair -> getLocusState(connectors.laterality.value!!, connectingPair, unilateral, bilateralBoth, bilateralOne) }

private fun <T> getLocusState(
    laterality: Laterality,
    state: BiPair<Boolean>,
    unilateral: T,
    bilateralBoth: T,
    bilateralOne: (Locus) -> T
): T? {
    if (state.any { it }.not()) return null
    if (laterality !is Laterality.Unilateral) {
        if (state.all { it }) return bilateralBoth
        // Only one side is flagged here, so first returns it.
        return bilateralOne(Locus.values.first { state[it] })
    }
    return unilateral
}
