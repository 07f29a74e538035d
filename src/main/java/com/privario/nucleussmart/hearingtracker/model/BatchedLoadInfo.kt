package com.privario.nucleussmart.hearingtracker.model

import com.privario.nucleussmart.hearingtracker.screen.LogData
import com.privario.nucleussmart.hearingtracker.screen.TimeZonedCalendar
import java.util.Date
import java.util.TimeZone

/**
 * Class to maintain state for loading hearing tracker data in batches.
 *
 * This class holds state about
 *   data, translated to what the data means and how much is present in a set period
 *
 *   state to indicate where the earliest date where data was possibly fetched for.
 *
 *   the timezone in which it was translated
 *   @param earliestDateFetched stored non-truncated date time value as it was requested
 *   @param data retrieved data so far, retrieved data rather than translated data
 *   @param logData holds the data after its had the proportion of time accounted for, and has buckets for rendering
 *   @param now encapsulates the current time when computing above values so that any place requiring access
 *   to midnight-truncated time for the day uses the same as the rest of this set
 *   @param hasMoreData whether more data was likely available.
 */
data class BatchedLoadInfo(
    val earliestDateFetched: Date,
    val data: List<HearingTrackerData>,
    val logData: LogData,
    val tz: TimeZone,
    val now: Date,
    val hasMoreData: Boolean
) {
        companion object {
            fun calculate(
                earliestDateFetched: Date,
                data: List<HearingTrackerData>,
                tz: TimeZone,
                now: Date
            ): BatchedLoadInfo {
                // Aggregation uses the stored now, so every bucket in this set agrees on the same
                // day boundary.
                val logData = LogData.aggregate(data, TimeZonedCalendar(tz), now)
                // hasMoreData starts true whenever anything was fetched, and only an empty later
                // batch can turn it off.
                return BatchedLoadInfo(earliestDateFetched, data, logData, tz, now, data.isNotEmpty())
            }
        }
/**
     * Build a new batch load info containing the new date front and additional data + current data
     * It also does some state management to keep hasMoreData honest
     * [additional + data in this object ]
     */
    fun next(newEarliestDate: Date, additionalData: List<HearingTrackerData>): BatchedLoadInfo =

        if (additionalData.isEmpty()){
            // An empty batch only moves the date front back and stops further loading; logData is
            // kept as is, since no new records need aggregating.
            copy(earliestDateFetched = newEarliestDate, hasMoreData = false)
        } else {
            // New data is prepended, so older records fetched in this batch come before those
            // already held; tz and now are reused so buckets stay on the same midnight.
            calculate(newEarliestDate, data = additionalData + data, tz, now)
        }
}
