/*
 * Maps a service into a stream of deferred view actions, one for each notification state the
 * presenter emits, chosen for the service's laterality.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.nucleussmart.core.connection.SpapiService
import com.privario.sabretooth.model.Laterality
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class ProcessFirmwareUpToDateMapper(private val presenter: WfuNotificationModal.Presenter) :
    Function<SpapiService, Observable<() -> Unit>> {
    override fun apply(service: SpapiService): Observable<() -> Unit> {
        // Laterality is read once for each service; the `!!` throws if it holds no value yet.
        val laterality = service.connectors.laterality.value!!

        return presenter.startListeningNotificationState()
            .map(ProcessFirmwareUpToDateStateMapper(presenter, laterality))
    }
}
