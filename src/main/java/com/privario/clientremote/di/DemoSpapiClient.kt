package com.privario.clientremote.di

import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.transport.simulated.SimulatedSpapiClient
import com.privario.spapi.transport.simulated.SimulatedSpapiCore
import io.reactivex.Single

/**
 * Simulated SPAPI client used in Demo mode. Streaming is reported as supported but not set up.
 */
class DemoSpapiClient(spapiClientRecord: SpapiClientRecord?, spapiCore: SimulatedSpapiCore?) : SimulatedSpapiClient(spapiClientRecord, spapiCore) {

    /**
     * Callers see streaming as available but inactive, which leads them to a setup flow rather
     * than an active stream.
     */
    override fun getStreamingState(): Single<SpapiClient.StreamingState> {
        return Single.just(SpapiClient.StreamingState.STREAMING_STATE_NOT_SET_UP)
    }

    override fun isSupportsStreaming(): Single<Boolean> {
        return Single.just(true)
    }
}
