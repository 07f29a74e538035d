/*
 * Builds a CDMSlotState from the connector's current active program, master volume, bass and
 * treble values.
 */
package com.privario.remotecheck.core.model

import com.privario.cdm.CDMSlotState
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.slot

/**
 * Throws NullPointerException when any of the four values is still null.
 */
internal val SpapiConnector.cdmSlotState
    get() = CDMSlotState(
        slotNumber = activeProgram.value!!.slot.toUByte(),
        masterVolume = masterVolume.value!!.get().toShort().toUByte(),
        bass = bass.value!!.get(),
        treble = treble.value!!.get()
    )
