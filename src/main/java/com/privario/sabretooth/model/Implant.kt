/*
 * Describes one implant: its id, locus, optional resistor id and device number, and a list of
 * electrode flagging states.
 */
package com.privario.sabretooth.model

import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.ElectrodeFlaggingStateVal
import com.privario.spapi.`val`.ImplantResistorId3Val
import java.util.UUID

data class Implant(
        val id: UUID,
        val locus: Locus,
        val resistorId: ImplantResistorId3Val?,
        val deviceNumber: DeviceNumberVal?,
        val flaggingState: List<ElectrodeFlaggingStateVal>
)
