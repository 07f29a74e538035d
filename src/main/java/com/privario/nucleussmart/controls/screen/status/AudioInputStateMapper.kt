package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.SyncState
import com.privario.spapi.`val`.AudioInputTypeVal
import io.reactivex.Observable
import io.reactivex.functions.Function3

/**
 * Maps the [SpapiConnector] to an [Observable] which emits the same connector whenever
 * the current audio input type, the audio inputs or the sync state emit.
 */
internal object AudioInputStateMapper : (SpapiConnector) -> Observable<SpapiConnector> {
    /**
     * No emission until all three sources have emitted once; the emitted values are thrown away,
     * so subscribers must read the current audio input state from the connector itself.
     */
    override fun invoke(connector: SpapiConnector): Observable<SpapiConnector> = Observable.combineLatest(
            connector.currentAudioInputType,
            connector.audioInputs,
            connector.syncState,
            Function3<AudioInputTypeVal.Enum, List<*>, SyncState, SpapiConnector> { _, _, _ -> connector }
    )
}
