package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.Mode2Val

/**
 * Changes to mvbt are allowed, and AGC scanning is on, unless a subclass passes false.
 */
sealed class SimulatedMode (
    val mode : Mode2Val,
    val allowsMvbtChanges: Boolean = true,
    val scanForAgc: Boolean = true
)
