/*
 * Holds one program slot's settings; as a plain class it compares by identity.
 */
package com.privario.cds

import com.privario.spapi.`val`.IconVal
import java.util.UUID

class CdsProgram(
    val slotNumber: Int,
    val sensitivity: Int,
    val volume: Int,
    val icon: IconVal.Enum,
    val refMap: UUID,
    val automaticClassifierEnabled: Boolean,
    val outputStates: List<CdsOutputState>
)
