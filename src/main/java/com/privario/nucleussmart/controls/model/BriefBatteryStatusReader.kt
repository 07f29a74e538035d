package com.privario.nucleussmart.controls.model

import com.privario.sabretooth.connection.SpapiConnectors
import io.reactivex.Observable
import javax.inject.Inject

class BriefBatteryStatusReader @Inject constructor(
    private val batteryStatusReader: BatteryStatusReader
) {

    /**
     * Observes [BatteryStatus] of a [SpapiConnectors.left] and [SpapiConnectors.right], returning the more important of the two.
     */
    fun read(connectors: SpapiConnectors): Observable<BatteryStatus> =
        Observable.combineLatest<BatteryStatus, BatteryStatus, BatteryStatus>(
            batteryStatusReader.read(connectors.left),
            batteryStatusReader.read(connectors.right)
        ) { leftBatteryStatus, rightBatteryStatus ->
            // Return the higher 'priority' battery status; the left one wins on equal priority.
            if (leftBatteryStatus.priority() < rightBatteryStatus.priority()) rightBatteryStatus else leftBatteryStatus
        }
            .distinctUntilChanged()

    /**
     * Priority of a given battery status, higher value is higher priority.
     */
    private fun BatteryStatus.priority(): Int =
        when (this) {
            // Highest priority; lower percentages take precedence.
            is BatteryStatus.SP20.Flat -> Int.MAX_VALUE - percentage
            is BatteryStatus.SP17.Flat -> Int.MAX_VALUE - percentage

            // Ranks above Charging and Unknown, below any Flat.
            BatteryStatus.SP20.ChargingPaused -> 900

            is BatteryStatus.SP20.Charging -> 800

            // Unknown outranks any Normal reading, since Normal stays at or below 600.
            BatteryStatus.Unknown -> 700

            // Lower percentages take precedence.
            is BatteryStatus.SP20.Normal -> 600 - percentage
            is BatteryStatus.SP17.Normal -> 600 - percentage

            is BatteryStatus.SP20.ChargingComplete -> 400

            // The error states rank below a complete charge and above Disconnected.
            BatteryStatus.SP20.HealthDepleted -> 300

            BatteryStatus.SP20.UnableToCharge -> 200

            // Disconnected still outranks NotAvailable, so a known link state wins.
            BatteryStatus.Disconnected -> 100

            // Lowest priority.
            BatteryStatus.NotAvailable -> Int.MIN_VALUE
        }
}
