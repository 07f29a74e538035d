package com.privario.remotecheck.core.model

import com.privario.cdm.CDMSlotState
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.getSlot

/**
 * Builds a slot state from the connector's current values and throws if any of them has not been
 * read yet.
 */
internal val SpapiConnector.cdmSlotState
    get() = CDMSlotState(
        slot = activeProgram.value!!.getSlot().toUByte(),
        volume = masterVolume.value!!.get().toShort().toUByte(),
        bass = bass.value!!.get(),
        treble = treble.value!!.get(),
        name = null
    )
