/*
 * Snapshot of a processor's model, sync flag and battery readings, built either from explicit
 * values or by reading a SpapiConnector once.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.ProcessorModel
import com.privario.spapi.`val`.ChargingStatusChargingStateVal
import com.privario.spapi.`val`.StatusBatteryVal

data class ProcessorBatteryState(
    val processorModel: ProcessorModel,
    val isSynced: Boolean,
    val batteryState: StatusBatteryVal.Enum,
    val batteryChargingState: ChargingStatusChargingStateVal.Enum,
    val batteryCharge: Int
) {

    /**
     * A null model falls back to CP1000 and a null charging state to CHARGER_NOT_CONNECTED. Null
     * battery, charging-status or charge values throw NullPointerException through the non-null
     * assertions. The charge passes through Short before becoming Int.
     */
    constructor(connector: SpapiConnector) : this(
        processorModel = connector.processorModel ?: ProcessorModel.CP1000,
        isSynced = connector.isSynced,
        batteryState = connector.battery.value!!,
        batteryChargingState = connector.batteryChargingStatus.value!!.chargingState?.get() ?: ChargingStatusChargingStateVal.Enum.CHARGER_NOT_CONNECTED,
        batteryCharge = connector.batteryCharge.value!!.get().toShort().toInt(),
    )
}
