package com.privario.spapi.transport.ble

import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiScanEvent

import io.reactivex.functions.Function

import java.util.ArrayList
import java.util.HashMap

/**
 * Takes the spapiScanEvents event and collates them based upon the device and their timestamps and returns only unique scan events.
 * @property mKeepForMillis the time period up to which this will keep the last known scan updates.
 */
internal class SpapiScanEventCollator(private val mKeepForMillis: Long) : Function<List<SpapiScanEvent>, List<SpapiScanEvent>> {
    /**
     * Holds the latest event per client record across calls; an entry stays until a newer event
     * for the same record replaces it or it ages past mKeepForMillis.
     */
    private val mCollatedSpapiScanEvents = ArrayList<SpapiScanEvent>()
    private val mScanEventsToAddByRecord = HashMap<SpapiClientRecord, SpapiScanEvent>()
    private val mScanEventsToRemove = ArrayList<SpapiScanEvent>()

    /**
     * Called on every batch. The result is a fresh copy, so callers never see later changes to the
     * internal list.
     */
    override fun apply(spapiScanEvents: List<SpapiScanEvent>): List<SpapiScanEvent> {
        val currentTimeMillis = System.currentTimeMillis()

        mScanEventsToAddByRecord.clear()
        mScanEventsToRemove.clear()

        for (spapiScanEvent in spapiScanEvents) {
            val mappedSpapiScanEvent = mScanEventsToAddByRecord[spapiScanEvent.spapiClientRecord]
            // A timestamp of -1 always wins and replaces whatever was mapped. Otherwise only a
            // strictly newer event replaces the held one, so on equal timestamps the first in the
            // batch stays.
            if (mappedSpapiScanEvent == null || spapiScanEvent.timestamp > mappedSpapiScanEvent.timestamp || spapiScanEvent.timestamp == -1L) {
                mScanEventsToAddByRecord[spapiScanEvent.spapiClientRecord] = spapiScanEvent
            }
        }

        // Any record present in this batch drops its older collated entry, even when that entry
        // has a larger timestamp than the new one.
        for (spapiScanEvent in mScanEventsToAddByRecord.values) {
            // Remove old scan events from the collated records
            for (collatedSpapiScanEvent in mCollatedSpapiScanEvents) {
                if (spapiScanEvent.spapiClientRecord == collatedSpapiScanEvent.spapiClientRecord) {
                    mScanEventsToRemove.add(collatedSpapiScanEvent)
                }
            }
        }

        mCollatedSpapiScanEvents.removeAll(mScanEventsToRemove)

        // Update the collated list with new scan events
        mCollatedSpapiScanEvents.addAll(mScanEventsToAddByRecord.values)
        mScanEventsToRemove.clear()

        for (collatedSpapiScanEvent in mCollatedSpapiScanEvents) {
            // Events with timestamp -1 never expire. For example, with mKeepForMillis 5000, an
            // event stamped 1000 is dropped once now passes 6000.
            if (collatedSpapiScanEvent.timestamp != -1L && currentTimeMillis - collatedSpapiScanEvent.timestamp > mKeepForMillis) {
                mScanEventsToRemove.add(collatedSpapiScanEvent)
            }
        }
        mCollatedSpapiScanEvents.removeAll(mScanEventsToRemove)

        mScanEventsToAddByRecord.clear()
        mScanEventsToRemove.clear()

        return ArrayList(mCollatedSpapiScanEvents)
    }

}
