/*
 * Collects one connector's volume, configuration, active program, capability and sync-state
 * streams into one list.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.connection.SpapiConnector
import io.reactivex.Observable

internal object VolumeObservableFactory : (SpapiConnector) -> List<Observable<*>> {
    override fun invoke(connector: SpapiConnector): List<Observable<*>> = listOf(
        connector.volume.distinctUntilChanged(),
        connector.deviceConfiguration.distinctUntilChanged(),
        connector.activeProgram.distinctUntilChanged(),
        connector.processorCapabilities.distinctUntilChanged(),
        connector.syncState.distinctUntilChanged()
    )
}
