package com.privario.spapi.transport.simulated.model

/**
 * The remote assist (live fitting) part of the simulated processor. The simulated discovery
 * collections offer no remote assist interface, so it answers no ids of its own.
 */
class SimulatedRemoteAssistModel(spapiCore: SimulatedSpapiCore) : BaseSimulatedModel(spapiCore)
