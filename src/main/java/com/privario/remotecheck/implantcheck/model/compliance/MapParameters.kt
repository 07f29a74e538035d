package com.privario.remotecheck.implantcheck.model.compliance

import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.ImplantUuidVal
import com.privario.spapi.`val`.MapUuidVal
import com.privario.spapi.`val`.PowerOptimisationConstantsVal

/**
 * Represents all the data required to interact with and perform measurements using the compliance
 * features of the implant.
 */
data class MapParameters(
        val slotNumber: ControlActiveProgramVal.Enum,
        val mapId: MapUuidVal,
        val implantId: ImplantUuidVal,

        /**
         * The power optimisation constants for this map and slot.
         */
        val constants: PowerOptimisationConstantsVal
)
