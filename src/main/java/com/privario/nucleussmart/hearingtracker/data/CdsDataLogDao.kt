package com.privario.nucleussmart.hearingtracker.data

import com.privario.cdm.CDMDateConverter
import com.privario.cdm.CDMDeviceConfiguration
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMPersonDeviceRelationship
import com.privario.cdm.CDMSoundProcessorUsageMetrics
import com.privario.cdm.CDMSoundProcessorUsageMetricsLoudnessMatrix
import com.privario.cds.Cds
import com.privario.cds.CdsInstance
import com.privario.cds.getMegaPerson
import com.privario.cds.localIds
import com.privario.cds.extensions.HearingTrackerQuery
import com.privario.cds.extensions.getCDMPersonDeviceRelationshipId
import com.privario.cds.extensions.getHearingTrackerData
import com.privario.cds.extensions.getHearingTrackerDataDates
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.util.getLocus
import com.privario.nucleussmart.hearingtracker.model.HearingTrackerData
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * CDS implementation of the [DataLogDao] data access object.
 *
 * @constructor Creates a new instance of the [CdsDataLogDao] with the specified [cds] instance.
 */
class CdsDataLogDao(
    private val cds: Cds
) : DataLogDao {

    /**
     * Returns the last time hearing tracker data was saved on the specified [locus].
     *
     * @param locus The locus of the device to check the last save time for.
     * @return A [Single] which, upon subscription, will emit the last time data was saved as a [Date].
     * If nothing has been saved, the [Date] will be `UNIX_EPOCH` (1970-01-01 00:00:00 GMT).
     */
    override fun lastSavedFor(locus: Locus): Single<Date> {
        // With no CDS instance the result is the epoch, the same as when nothing matching the
        // locus was saved.
        return cds.maybeInstance()
            .flatMapSingleElement { cdsInstance ->
                getCaptureDates(cdsInstance)
                    .doOnSubscribe {
                        SLog.i("Hearing Tracker: Starting load capture dates")
                    }
                    .addLocus(cdsInstance) { captureDate ->
                        captureDate.first
                    }
                    .filter { locus === it.second }
                    .toList()
                    .map { list ->
                        SLog.i("Hearing Tracker: Loaded capture dates list (%s items)", list.size)
                        // One Calendar is reused for every parse in this list, so the parses here
                        // must stay sequential.
                        val calendar = Calendar.getInstance(Locale.US)
                        list
                            .maxByOrNull {
                                // Dates are compared after parsing, not as raw strings, because
                                // strings with different timezone offsets need not sort in time
                                // order.
                                CDMDateConverter.toDateInfo(it.first.second, calendar).date
                            }
                            ?.first
                            ?.second
                            ?.let { lastSavedDate ->
                                CDMDateConverter.toDateInfo(lastSavedDate, calendar).date
                            } ?: Date(0)
                    }
            }
            .toSingle(Date(0))
    }

    /**
     * Returns the hearing tracker data.
     *
     * @param query The query used to select the usage metrics.
     * @return A [Single] which, upon subscription, will emit the list of hearing tracker data as a [List] of [HearingTrackerData].
     */
    override fun hearingTrackerData(query: HearingTrackerQuery): Single<List<HearingTrackerData>> {
        return cds.maybeInstance()
            .flatMapSingleElement { cdsInstance ->
                cdsInstance.getUsageMetrics(query)
                    .doOnSubscribe {
                        SLog.d("Hearing Tracker: Starting load usage metrics")
                    }
                    .addLocus(cdsInstance) { usageMetric ->
                        usageMetric.refDeviceConfiguration
                    }
                    .toList()
                    .map { list ->
                        SLog.d("Hearing Tracker: Loaded usage metrics list (%s items)", list.size)
                        val calendar = Calendar.getInstance(Locale.US)
                        list
                            .mapNotNull {
                                it.second
                                    ?.let { locus ->
                                        val (captureDate, timezone) = CDMDateConverter.toDateInfo(it.first.end.rawString, calendar)
                                        // Any missing level of this chain gives 0 audible ticks
                                        // rather than dropping the record.
                                        val audibleDurationSeconds = it.first
                                            .durations
                                            .stimulationState
                                            ?.stimulating
                                            ?.environmentalScenes
                                            ?.run {
                                                // Quiet time below 40 dB SPL counts as audible only
                                                // for the speech scenes; streamed and coil scenes
                                                // count from 40 dB SPL up. Levels of 80 dB SPL and
                                                // above are never added by fold.
                                                fold(speech, includeLessThan40dBspl = true) +
                                                fold(speechInNoise, includeLessThan40dBspl = true) +
                                                fold(telecoil, includeLessThan40dBspl = false) +
                                                fold(accessory, includeLessThan40dBspl = false) +
                                                fold(wirelessAccessory, includeLessThan40dBspl = false) +
                                                fold(phoneClip, includeLessThan40dBspl = false) +
                                                fold(leaStream, includeLessThan40dBspl = false)
                                            } ?: 0L
                                        // The start time is stored in whole seconds since the
                                        // epoch, truncated from milliseconds.
                                        HearingTrackerData(
                                            locus,
                                            it.first.refDevice.value.rawString,
                                            TimeUnit.MILLISECONDS.toSeconds(CDMDateConverter.toDateInfo(it.first.start.rawString, calendar).date.time),
                                            captureDate,
                                            timezone,
                                            ticksToSeconds(audibleDurationSeconds, it.first.tickDuration_ms),
                                            it.first.events.alarms?.coilUncoupled?.toLong() ?: 0L
                                        )
                                    }
                            }
                            .also {
                                SLog.d("Hearing Tracker: Mapped usage metrics to hearing tracker data (%s items)", it.size)
                            }
                    }
            }
            .toSingle(emptyList())
    }

    private fun ticksToSeconds(ticks: Long, tickDurationMs: UInt): Long {
        // A 1000 ms tick is already one second. Other durations are multiplied out and truncated
        // toward zero, so 250 ms ticks times 7 give 1750 ms and then 1 second; a very large
        // product can overflow Long.
        return when (val durationMs = tickDurationMs.toLong()) {
            1000L -> ticks
            else -> TimeUnit.MILLISECONDS.toSeconds(durationMs * ticks)
        }
    }

    /**
     * Returns a list of capture dates for the specified [CdsInstance].
     *
     * @param cdsInstance The [CdsInstance] to retrieve the capture dates from.
     * @return An [Observable] that emits the captured dates as a pair of device configuration ID and date in string format.
     */
    private fun getCaptureDates(cdsInstance: CdsInstance): Observable<Pair<CDMOwnedIdentifier<CDMDeviceConfiguration>, String>> {
        // Without a mega person only the local ids are queried; with one, its ids and the local
        // ids are merged.
        return cdsInstance.getMegaPerson()
            .map { megaPerson ->
                megaPerson.allIds + cdsInstance.localIds()
            }
            .switchIfEmpty(
                Single.just(cdsInstance.localIds())
            )
            .flatMapObservable { ids ->
                cdsInstance.getHearingTrackerDataDates(ids)
            }
    }

    /**
     * Uses the same id selection as getCaptureDates so both queries see the same records.
     */
    private fun CdsInstance.getUsageMetrics(query: HearingTrackerQuery): Observable<CDMSoundProcessorUsageMetrics> {
        return getMegaPerson()
            .map { megaPerson ->
                megaPerson.allIds + localIds()
            }
            .switchIfEmpty(
                Single.just(localIds())
            )
            .flatMapObservable { ids ->
                getHearingTrackerData(ids, query)
            }
    }

    /**
     * Returns a [Maybe] which emits the [Locus] for the specified [CDMDeviceConfiguration].
     *
     * @param deviceConfigurationId The identifier of the [CDMDeviceConfiguration] to get the [Locus] for.
     * @return A [Maybe] which emits the [Locus] for the specified [CDMDeviceConfiguration].
     */
    private fun CdsInstance.getLocusForDeviceConfig(
        deviceConfigurationId: CDMOwnedIdentifier<out CDMDeviceConfiguration>
    ): Maybe<Locus> {
        // Empty when the configuration, its person device relationship id, the relationship or its
        // locus is missing.
        return get(
            identifier = deviceConfigurationId,
            schema = CDMDeviceConfiguration.SCHEMA
        ).flatMap { deviceConfig ->
            deviceConfig.getCDMPersonDeviceRelationshipId()?.let { identifier ->
                get(
                    identifier = identifier,
                    schema = CDMPersonDeviceRelationship.SCHEMA
                ).flatMap { personDeviceRelationship ->
                    personDeviceRelationship.getLocus()?.let { locus ->
                        Maybe.just(locus)
                    } ?: Maybe.empty()
                }
            } ?: Maybe.empty()
        }
    }

    /**
     * Maps the source [Observable] to an [Observable] of pairs of [T] and [Locus].
     *
     * @param cdsInstance The [CdsInstance] to use to find the [Locus].
     * @param deviceConfigurationIdGetter A function that gets the [CDMDeviceConfiguration] ID from an item of type [T].
     * @return An [Observable] of type [Pair] of [T] and [Locus]; the locus is looked up once per device configuration and cached.
     */
    private fun <T> Observable<T>.addLocus(
        cdsInstance: CdsInstance,
        deviceConfigurationIdGetter: (T) -> CDMOwnedIdentifier<out CDMDeviceConfiguration>
    ): Observable<Pair<T, Locus?>> {
        // The cache lives per call of addLocus, is keyed by the raw identifier string and is
        // shared by every subscription to the returned Observable; flatMap may run lookups for the
        // same key concurrently before either stores its result.
        val lociCache = mutableMapOf<String, Option<Locus>>()
        return flatMap {
            val deviceConfigId = deviceConfigurationIdGetter(it)
            lociCache[deviceConfigId.value.rawString]
                ?.let { locus ->
                    Observable.just(Pair(it, locus.toNullable()))
                } ?: cdsInstance
                .getLocusForDeviceConfig(deviceConfigId)
                .toOptionalSingle()
                .doOnSuccess { locus ->
                    if (locus == Option.Empty) {
                        SLog.e("Hearing Tracker: failed to get locus for device configuration")
                    }
                    // The cache is filled only on success, so a device configuration whose lookup
                    // errored is looked up again for each later item; an empty result is cached as
                    // Option.Empty and never retried.
                    lociCache[deviceConfigId.value.rawString] = locus
                }
                .map { locus -> Pair(it, locus.toNullable()) }
                .toObservable()
                .onErrorReturn { e ->
                    SLog.e("Hearing Tracker: failed to get locus for device configuration", e)
                    // A failed lookup keeps the item with a null locus instead of ending the
                    // stream; lastSavedFor then drops it by its filter and hearingTrackerData
                    // drops it by mapNotNull.
                    Pair(it, null)
                }
        }
    }

    /**
     * Null buckets, and a null matrix, add nothing, so an all-null matrix folds to 0. For example
     * 10, null, 5, 0, 3 with the lowest bucket included gives 18.
     */
    private fun fold(loudnessMatrix: CDMSoundProcessorUsageMetricsLoudnessMatrix?, includeLessThan40dBspl: Boolean): Long {
        return listOfNotNull(
            loudnessMatrix?.lessThan40dBspl.run { if (includeLessThan40dBspl) this else null },
            loudnessMatrix?.range40to49dBspl,
            loudnessMatrix?.range50to59dBspl,
            loudnessMatrix?.range60to69dBspl,
            loudnessMatrix?.range70to79dBspl
        ).map {
            it.toLong()
        }.sum()
    }
}
