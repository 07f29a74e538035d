/*
 * Gathers one connector's program-related streams, from classifier and active program to the
 * spatialNr flags, into one list.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.connection.SpapiConnector
import io.reactivex.Observable

internal object ProgramObservableFactory : (SpapiConnector) -> List<Observable<*>> {
    override fun invoke(connector: SpapiConnector): List<Observable<*>> = listOf(
        connector.classifier.distinctUntilChanged(),
        connector.deviceConfiguration.map { it.programs }.distinctUntilChanged(),
        connector.activeProgram.distinctUntilChanged(),
        connector.processorCapabilities.distinctUntilChanged(),
        connector.syncState.distinctUntilChanged(),
        connector.spatialNrEnabled.distinctUntilChanged(),
        connector.spatialNrActive.distinctUntilChanged()
    )
}
