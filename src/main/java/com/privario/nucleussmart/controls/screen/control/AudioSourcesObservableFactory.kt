/*
 * Supplies one connector's audio-input, sync-state and processor-capability streams as a single
 * list for a caller to combine.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.connection.SpapiConnector
import io.reactivex.Observable

internal object AudioSourcesObservableFactory : (SpapiConnector) -> List<Observable<*>> {
    /**
     * Each stream goes through distinctUntilChanged, so a repeat of the last value is dropped and
     * only real changes reach subscribers.
     */
    override fun invoke(connector: SpapiConnector): List<Observable<*>> = listOf(
        connector.currentAudioInputType.distinctUntilChanged(),
        connector.audioInputState.distinctUntilChanged(),
        connector.audioInputs.distinctUntilChanged(),
        connector.syncState.distinctUntilChanged(),
        connector.processorCapabilities.distinctUntilChanged()
    )
}
