package com.privario.remotecheck.implantcheck.model.compliance

import com.privario.spapi.`val`.ElectrodeFlaggingStateElectrodeNumberVal

/**
 * Models an associated list of electrodes and a value.
 */
data class ChannelValue<out T>(
    val electrodes: List<ElectrodeFlaggingStateElectrodeNumberVal>,
    val value: T
)
