/*
 * Holds one logged program slot's settings, namely sensitivity, volume, icon, map reference,
 * classifier flag and output states, as read-only values.
 */
package com.privario.nucleussmart.hearingtracker.model.persist

import com.privario.spapi.`val`.IconVal

import java.util.UUID

class DataLogCdmProgram(
    val slotNumber: Int,
    val sensitivity: Int,
    val volume: Int,
    val icon: IconVal.Enum,
    val refMap: UUID,
    val automaticClassifierEnabled: Boolean,
    val outputStates: List<DataLogCdmOutputState>
)
