/*
 * Keeps a running list of scan events across calls and serves as an Rx mapping function. Each
 * batch first evicts stored events older than keepForMillis. It then replaces stored events for
 * the same client record with the new ones and returns a snapshot copy.
 */
package com.privario.spapi.transport.simulated

import com.privario.spapi.SpapiScanEvent

import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

class SpapiScanEventCollator(
        private val keepForMillis: Long = TimeUnit.MINUTES.toMillis(1)
) : Function<List<SpapiScanEvent>, List<SpapiScanEvent>> {

    private val collatedSpapiScanEvents = ArrayList<SpapiScanEvent>()

    override fun apply(spapiScanEvents: List<SpapiScanEvent>): List<SpapiScanEvent> {
        val currentTimeMillis = System.currentTimeMillis()

        val filteredOldEvents = ArrayList<SpapiScanEvent>()
        for (collatedSpapiScanEvent in collatedSpapiScanEvents) {
            // Strictly greater: with the 60000 ms default, an event stamped 1000 survives at 61000
            // but is dropped at 61001.
            if (currentTimeMillis - collatedSpapiScanEvent.timestamp > keepForMillis) {
                filteredOldEvents.add(collatedSpapiScanEvent)
            }
        }

        collatedSpapiScanEvents.removeAll(filteredOldEvents)
        filteredOldEvents.clear()

        for (spapiScanEvent in spapiScanEvents) {
            val eventsToReplace = spapiScanEvent.let { newSpapiClientRecordScanEvent ->
                collatedSpapiScanEvents
                        .filter {
                            // Matches by reference, so an equal but distinct record object is not
                            // replaced.
                            newSpapiClientRecordScanEvent.spapiClientRecord === it.spapiClientRecord
                        }
            }
            filteredOldEvents.addAll(eventsToReplace)
        }

        // Remove the duplicated ones
        collatedSpapiScanEvents.removeAll(filteredOldEvents)
        // Two events for one record in the same batch are both kept.
        collatedSpapiScanEvents.addAll(spapiScanEvents)

        // A copy, so callers cannot change the stored list.
        return ArrayList(collatedSpapiScanEvents)
    }

}
