package com.privario.nucleussmart.hearingtracker.data

import com.privario.cdm.CDMDate
import com.privario.cds.extensions.HearingTrackerQuery
import com.privario.nucleussmart.hearingtracker.model.HearingTrackerData
import com.privario.sabretooth.model.Locus
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The data logs of the demo mode: a log a day for each side over the last [DAYS] days, with a
 * time in speech and coil-off count that vary from day to day. As a processor's log, each holds the
 * counts since the processor's last reset (here the first day), which the tracker takes apart by day.
 */
class DemoDataLogDao : DataLogDao {

    override fun lastSavedFor(locus: Locus): Single<Date> = Single.fromCallable { Date() }

    override fun hearingTrackerData(query: HearingTrackerQuery): Single<List<HearingTrackerData>> =
        Single.fromCallable { demoData().filter { query.includes(it.captureDate) } }

    private fun demoData(): List<HearingTrackerData> {
        val timeZone = TimeZone.getDefault()
        val today = Calendar.getInstance(timeZone).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val firstDayStart = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -(DAYS - 1)) }.timeInMillis
        return Locus.values.flatMap { locus ->
            var timeInSpeechSeconds = 0L
            var coilOffs = 0L
            (DAYS - 1 downTo 0).map { daysAgo ->
                val dayStart = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -daysAgo) }.timeInMillis
                val day = dayStart / TimeUnit.DAYS.toMillis(1)
                timeInSpeechSeconds += TimeUnit.MINUTES.toSeconds(180 + (day * 37 + locus.index * 11) % 240)
                coilOffs += (day * 7 + locus.index) % 5
                HearingTrackerData(
                    locus = locus,
                    deviceNumber = "DEMO-$locus",
                    startTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(firstDayStart),
                    captureDate = Date(dayStart + TimeUnit.HOURS.toMillis(CAPTURE_HOUR)),
                    timeZone = timeZone,
                    timeInSpeechSeconds = timeInSpeechSeconds,
                    coilOffs = coilOffs
                )
            }
        }
    }

    private fun HearingTrackerQuery.includes(date: Date): Boolean = when (this) {
        is HearingTrackerQuery.OnOrAfter -> !date.before(this.date.toDate())
        is HearingTrackerQuery.Before -> date.before(this.date.toDate())
        is HearingTrackerQuery.Between -> !date.before(onOrAfterThisDate.toDate()) && date.before(beforeThisDate.toDate())
        HearingTrackerQuery.All -> true
    }

    private fun CDMDate.toDate(): Date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(rawString)!!

    private companion object {
        const val DAYS = 84
        const val CAPTURE_HOUR = 20L
    }
}
