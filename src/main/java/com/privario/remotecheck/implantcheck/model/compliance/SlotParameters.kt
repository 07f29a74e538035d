package com.privario.remotecheck.implantcheck.model.compliance

import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.ImplantUuidVal
import com.privario.spapi.`val`.MapAplModeVal
import com.privario.spapi.`val`.MapRfPowerLevelVal
import com.privario.spapi.`val`.MapUuidVal
import com.privario.spapi.`val`.combined.CombinedImplantVal

/**
 * Data representing everything required to perform a compliance measurement.
 */
data class SlotParameters(
        val aplMode: MapAplModeVal.Enum,
        val slotNumber: ControlActiveProgramVal.Enum,
        val implantId: ImplantUuidVal,
        val mapId: MapUuidVal,
        val rfPowerLevel: MapRfPowerLevelVal?,
        val aOhms: Int?,
        val bMicrovolts: Int?,
        val kMicrovoltsPerPowerLevel: Int?,
        val vddHighLimitMicrovolts: Int?,
        val vddLowLimitMicrovolts: Int?,
        val implant: CombinedImplantVal
)
