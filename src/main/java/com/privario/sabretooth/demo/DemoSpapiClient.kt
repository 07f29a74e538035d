/*
 * Adapts the simulated protocol client for demo mode by reporting streaming as supported but not
 * set up; all other behaviour comes from SimulatedSpapiClient.
 */
package com.privario.sabretooth.demo

import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.transport.simulated.SimulatedSpapiClient
import com.privario.spapi.transport.simulated.model.SimulatedSpapiCore

import io.reactivex.Single

/**
 * spapiCore may be null and is passed unchanged to SimulatedSpapiClient.
 */
open class DemoSpapiClient(spapiClientRecord: SpapiClientRecord, spapiCore: SimulatedSpapiCore?) :
    SimulatedSpapiClient(spapiClientRecord, spapiCore) {

    override val supportsStreaming = Single.just(true)!!

    override val streamingState = Single.just(SpapiClient.StreamingState.STREAMING_STATE_NOT_SET_UP)!!

}
