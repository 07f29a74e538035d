package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.SyncState
import com.privario.spapi.`val`.ChargingStatusVal
import com.privario.spapi.`val`.StatusBatteryChargeVal
import com.privario.spapi.`val`.StatusBatteryVal
import io.reactivex.Observable
import io.reactivex.functions.Function4

/**
 * Maps the connector to an observable which emits the same connector whenever the battery status,
 * the battery charge, the charging status or the sync state emit.
 */
internal object BatteryStateMapper : (SpapiConnector) -> Observable<SpapiConnector> {
    /**
     * combineLatest waits until battery, charge, charging status and sync state have each emitted
     * at least once, so if any of them never emits, nothing is ever emitted. After that, each
     * emission from any source emits the connector again.
     */
    override fun invoke(connector: SpapiConnector): Observable<SpapiConnector> = Observable.combineLatest(
            connector.battery,
            connector.batteryCharge,
            connector.batteryChargingStatus,
            connector.syncState,
            Function4<StatusBatteryVal.Enum, StatusBatteryChargeVal, ChargingStatusVal, SyncState, SpapiConnector> { _, _, _, _ -> connector })
}
