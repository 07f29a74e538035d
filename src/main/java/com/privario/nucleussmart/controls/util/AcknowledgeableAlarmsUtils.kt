/*
 * Clears a connector's acknowledgeable alarms only if the connector reports the capability. The
 * service-wide variant fans this out over its usable, synced connectors and sends nothing for a
 * connector whose current alarm value is 0.
 */
package com.privario.nucleussmart.controls.util

import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.spapi.`val`.AcknowledgeableAlarmsVal
import io.reactivex.Completable
import io.reactivex.rxkotlin.toObservable

fun SpapiConnector.clearAcknowledgeableAlarms(alarms: AcknowledgeableAlarmsVal): Completable {
    // A connector without the capability completes at once, so callers can call this without
    // checking support first.
    return if (capabilities.hasClearAcknowledgeableAlarmsStatus) {
        status.clearAcknowledgeableAlarms.execute(alarms)
    } else {
        Completable.complete()
    }
}

fun BaseSpapiService.clearAllAcknowledgeableAlarms(): Completable {
    return usableConnectors.toObservable()
        .filter { it.isSynced() }
        .flatMapCompletable { connector ->
            connector.clearAllAcknowledgeableAlarms().onErrorComplete()
        }
}

fun SpapiConnector.clearAllAcknowledgeableAlarms(): Completable {
    // Throws if acknowledgeableAlarms holds no value.
    return acknowledgeableAlarms.value!!.takeUnless { it.valueAsLong == 0L }
            ?.let { clearAcknowledgeableAlarms(acknowledgeableAlarms.value!!) }
            ?: Completable.complete()
}
