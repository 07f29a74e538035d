/*
 * Turns a connector's sync state and capabilities into a stream of BatteryStatus values. read
 * checks usability once, then follows changes in the sync flag and switches to a new inner stream
 * each time the flag flips. observeForSynced chooses the four-source Sp20 path when charge and
 * charging status are both supported, the battery-only Sp17 path otherwise, and a single constant
 * status when the connector is unsynced or has no battery capability. The Sp20 path tests its
 * conditions in a fixed priority order, so the first match wins.
 */
package com.privario.nucleussmart.controls.model

import com.privario.spapi.`val`.BatteryHealthStatusRatingVal
import com.privario.spapi.`val`.ChargingStatusChargingStateVal
import com.privario.spapi.`val`.StatusBatteryVal
import com.privario.sabretooth.connection.SpapiConnector
import io.reactivex.Observable
import javax.inject.Inject

class DefaultBatteryStatusReader @Inject constructor() : BatteryStatusReader {

    /**
     * isUsable is read only once, when read is called, so a connector that becomes usable later is
     * not picked up by the returned stream.
     */
    override fun read(connector: SpapiConnector): Observable<BatteryStatus> =
        if (connector.isUsable) {
            connector.syncState
                .map { it.isSynced }
                .distinctUntilChanged()
                .switchMap { synced -> observeForSynced(connector, synced) }
        }
        else {
            Observable.just(BatteryStatus.NotAvailable)
        }

    private fun observeForSynced(connector: SpapiConnector, synced: Boolean): Observable<BatteryStatus> =
        with(connector.capabilities) {
            // The Sp20 path needs both capabilities; having only one of them falls back to the
            // Sp17 path when battery status is supported.
            val hasBatteryCharging = hasBatteryChargeStatus && hasBatteryChargingStatus
            val hasAnyBatteryStatus = hasBatteryCharging || hasBatteryStatus

            when {
                synced && hasBatteryCharging -> observeSp20BatteryStatus(connector)
                synced && hasBatteryStatus -> observeSp17BatteryStatus(connector)
                else -> Observable.just(if (!synced && hasAnyBatteryStatus) BatteryStatus.Disconnected else BatteryStatus.NotAvailable)
            }
        }

    // Derives the status from battery state, health, charge level and charging state.
    private fun observeSp20BatteryStatus(connector: SpapiConnector): Observable<BatteryStatus> {

        val batterySource = connector.battery
        val batteryHealthSource = connector.batteryHealth
        val batteryChargeSource = connector.batteryCharge
        val batteryChargingSource = connector.batteryChargingStatus

        // Nothing is emitted until each of the four sources has emitted at least once; after that,
        // any change re-evaluates the status.
        return Observable.combineLatest(batterySource, batteryHealthSource, batteryChargeSource, batteryChargingSource,
            { batteryStatus,
              batteryHealth,
              batteryCharge,
              batteryChargingStatus ->

                val chargingState = batteryChargingStatus.chargingState?.get()
                    ?: ChargingStatusChargingStateVal.Enum.CHARGER_NOT_CONNECTED
                val charge = batteryCharge.get().toInt()

                val batteryHealthRating = batteryHealth.rating?.get()
                    ?: BatteryHealthStatusRatingVal.Enum.UNKNOWN

                // health equals depleted
                if (batteryHealthRating == BatteryHealthStatusRatingVal.Enum.DEPLETED) {
                    return@combineLatest BatteryStatus.SP20.HealthDepleted
                }

                // flat
                if (chargingState == ChargingStatusChargingStateVal.Enum.CHARGER_NOT_CONNECTED && charge < 10 &&
                        batteryStatus != StatusBatteryVal.Enum.UNKNOWN) {
                    return@combineLatest BatteryStatus.SP20.Flat(charge)
                }

                // charging paused
                if (chargingState == ChargingStatusChargingStateVal.Enum.RECOVERABLE_CHARGING_ERROR) {
                    return@combineLatest BatteryStatus.SP20.ChargingPaused
                }

                // charging
                if (chargingState == ChargingStatusChargingStateVal.Enum.CHARGING) {
                    return@combineLatest BatteryStatus.SP20.Charging(charge)
                }

                // battery state unknown and charger not connected
                if (batteryStatus == StatusBatteryVal.Enum.UNKNOWN && chargingState == ChargingStatusChargingStateVal.Enum.CHARGER_NOT_CONNECTED) {
                    return@combineLatest BatteryStatus.Unknown
                }

                // charging complete
                if (chargingState ==  ChargingStatusChargingStateVal.Enum.CHARGING_COMPLETE) {
                    return@combineLatest BatteryStatus.SP20.ChargingComplete(charge)
                }

                // unable to charge
                if (chargingState ==  ChargingStatusChargingStateVal.Enum.NON_RECOVERABLE_CHARGING_ERROR) {
                    return@combineLatest BatteryStatus.SP20.UnableToCharge
                }

                // normal
                return@combineLatest BatteryStatus.SP20.Normal(charge)
            })
    }

    private fun observeSp17BatteryStatus(connector: SpapiConnector): Observable<BatteryStatus> {

        val batterySource = connector.battery

        return batterySource.map {
            when (it) {
                // Any battery state other than UNKNOWN or FLAT is passed through unchanged inside
                // Normal.
                StatusBatteryVal.Enum.UNKNOWN ->
                    BatteryStatus.Unknown
                StatusBatteryVal.Enum.FLAT ->
                    BatteryStatus.SP17.Flat
                else ->
                    BatteryStatus.SP17.Normal(it)
            }
        }
    }
}
