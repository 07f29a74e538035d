/*
 * Reads sound processor usage metrics records from the CDS store through CdsDao and turns them
 * into typed CDM objects. getHearingTrackerData asks for a fixed set of fields plus two nested
 * paths under aliases, narrows the records by their "end" value according to the
 * HearingTrackerQuery variant, keeps only the given owners' records, and maps each raw map into a
 * CDMSoundProcessorUsageMetrics. The private helpers below convert the nested scenes map into four
 * optional loudness matrices, each made of six optional unsigned counters.
 * getHearingTrackerDataDates uses the same store and owner filter but only pairs each
 * configuration reference with its end date.
 */
package com.privario.cds.extensions

import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMDeviceConfiguration
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMReferenceToOwnedEntity
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSoundProcessorUsageMetrics
import com.privario.cdm.CDMSoundProcessorUsageMetricsAlarms
import com.privario.cdm.CDMSoundProcessorUsageMetricsDurations
import com.privario.cdm.CDMSoundProcessorUsageMetricsEnvironmentalScenes
import com.privario.cdm.CDMSoundProcessorUsageMetricsEvents
import com.privario.cdm.CDMSoundProcessorUsageMetricsLoudnessMatrix
import com.privario.cdm.CDMSoundProcessorUsageMetricsStimulationState
import com.privario.cdm.CDMSoundProcessorUsageMetricsStimulationStateStimulating
import com.privario.cds.CdsAliasedPath
import com.privario.cds.CdsDao
import com.privario.cds.CdsFilter
import com.privario.cds.CdsProperty
import com.privario.cds.CdsQueryOptions
import com.privario.cds.filterByOwner
import io.reactivex.Observable

/**
 * Each emitted item is a raw map. The hard casts with `as` throw if a field is missing or has
 * another type, and because they run inside `map` the error ends the Observable. Only the scenes
 * map and its counters are allowed to be absent.
 */
fun CdsDao.getHearingTrackerData(
    ownerIds: Collection<CDMRootIdentifier<out CDMIdentifiableEntity>>,
    query: HearingTrackerQuery
): Observable<CDMSoundProcessorUsageMetrics> {
    // The two aliased paths reach into nested parts of the record, and the mapping below reads
    // their results under the ALIAS_ keys. The bounds compare against the dates' raw strings. The
    // lower bound is inclusive and the upper is exclusive, so Between keeps a record whose end
    // equals onOrAfterThisDate but drops one whose end equals beforeThisDate.
    val cdsQuery = CdsQueryOptions(
        listOf(
            CdsProperty("ref_Device"),
            CdsProperty("ref_DeviceConfiguration"),
            CdsProperty("start"),
            CdsProperty("end"),
            CdsProperty("tickDuration_ms"),
            CdsAliasedPath(
                PATH_ENVIRONMENTAL_SCENES,
                ALIAS_ENVIRONMENTAL_SCENES
            ),
            CdsAliasedPath(
                PATH_COIL_UNCOUPLED,
                ALIAS_COIL_UNCOUPLED
            )
        ),
        when (query) {
            is HearingTrackerQuery.OnOrAfter -> CdsFilter.GreaterThanOrEqualTo(
                "end",
                query.date.rawString
            )
            is HearingTrackerQuery.Before -> CdsFilter.LessThan(
                "end",
                query.date.rawString
            )
            is HearingTrackerQuery.Between -> CdsFilter.And(
                CdsFilter.GreaterThanOrEqualTo(
                    "end",
                    query.onOrAfterThisDate.rawString
                ),
                CdsFilter.LessThan(
                    "end",
                    query.beforeThisDate.rawString
                )
            )
            // All puts no restriction on "end".
            HearingTrackerQuery.All -> CdsFilter.AllowAll
        }
    )

    // The owner restriction is applied to the stream after the query, not inside it. Numeric
    // fields go from Long to Int to UInt, which keeps only the low 32 bits. For example, a stored
    // -1 becomes 4294967295.
    return getAll(CDMSoundProcessorUsageMetrics.SCHEMA, cdsQuery)
        .filterByOwner(ownerIds)
        .map { item ->
            CDMSoundProcessorUsageMetrics(
                tickDurationInMilliseconds = (item["tickDuration_ms"] as Long)
                    .toInt().toUInt(),
                durations = CDMSoundProcessorUsageMetricsDurations(
                    stimulationState = CDMSoundProcessorUsageMetricsStimulationState(
                        stimulating = CDMSoundProcessorUsageMetricsStimulationStateStimulating(
                            environmentalScenes = item.getMap(
                                ALIAS_ENVIRONMENTAL_SCENES
                            )?.let { it.toHearingTrackerEnvironmentalScenes() }
                        )
                    )
                ),
                events = CDMSoundProcessorUsageMetricsEvents(
                    alarms = CDMSoundProcessorUsageMetricsAlarms(
                        coilUncoupled = (item[ALIAS_COIL_UNCOUPLED] as Long).toInt().toUInt()
                    )
                ),
                referenceToDeviceOwningObject = CDMRootIdentifier(
                    item["ref_Device"] as String
                ),
                referenceToDeviceConfigurationOwningObject = CDMOwnedIdentifier(
                    CDMReferenceToOwnedEntity(
                        item["ref_DeviceConfiguration"] as String
                    )
                ),
                start = CDMDateTime(item["start"] as String),
                end = CDMDateTime(item["end"] as String),
                belongsTo = CDMRootIdentifier(
                    item["belongsTo"] as String
                ),
                databaseIdentifier = CDMRootIdentifier(
                    item["_id"] as String
                )
            )
        }
}

/**
 * Return stream of device configuration identifiers paired with the end date values of their SoundProcessorUsageMetrics.
 */
fun CdsDao.getHearingTrackerDataDates(
    ownerIds: Collection<CDMRootIdentifier<out CDMIdentifiableEntity>>
): Observable<Pair<CDMOwnedIdentifier<CDMDeviceConfiguration>, String>> {
    //Request the device configuration reference and end date of the sound processor metrics of the given owners
    return getAll(
        CDMSoundProcessorUsageMetrics.SCHEMA,
        CdsQueryOptions(
            listOf(
                CdsProperty("ref_DeviceConfiguration"),
                CdsProperty("end")
            ),
            CdsFilter.AllowAll
        )
    ).filterByOwner(ownerIds)
        //Return all device configuration identifiers along with their corresponding metrics end dates
        .map { item ->
            CDMOwnedIdentifier<CDMDeviceConfiguration>(
                CDMReferenceToOwnedEntity(
                    item["ref_DeviceConfiguration"] as String
                )
            ) to item["end"] as String
        }
}

/**
 * Each alias is the key under which the result of the matching dotted PATH_ value appears in a
 * returned item.
 */
private const val ALIAS_COIL_UNCOUPLED = "qry_CoilUncoupled"
private const val ALIAS_ENVIRONMENTAL_SCENES = "qry_EnvironmentalScenes"
private const val PATH_COIL_UNCOUPLED = "events.alarms.coilUncoupled"
private const val PATH_ENVIRONMENTAL_SCENES = "durations.stimulationState.stimulating.environmentalScenes"

/**
 * The generic cast is unchecked, so it only verifies that the value is a Map. A missing or non-map
 * value yields null instead of an exception.
 */
private fun Map<String, Any?>.getMap(key: String): Map<String, Any?>? {
    return this[key] as? Map<String, Any?>
}

/**
 * Numbers of any kind are accepted. A Double such as 12.7 becomes 12, and 3000000000L goes through
 * the Int -1294967296 back to 3000000000u. A value that is already a UInt is returned as is, and
 * anything else or a missing key gives null.
 */
private fun Map<String, Any?>.getUInt(key: String): UInt? {
    val value = this[key]
    return if (value is Number) {
        value.toLong().toInt().toUInt()
    } else {
        value as? UInt
    }
}

/**
 * Each of the four scenes is looked up on its own, so one scene missing leaves only that field
 * null.
 */
private fun Map<String, Any?>.toHearingTrackerEnvironmentalScenes():
        CDMSoundProcessorUsageMetricsEnvironmentalScenes {
    return CDMSoundProcessorUsageMetricsEnvironmentalScenes(
        speech = this.getMap("speech")
            ?.let { it.toLoudnessMatrix() },
        speechInNoise = this.getMap("speechInNoise")
            ?.let { it.toLoudnessMatrix() },
        telecoil = this.getMap("telecoil")
            ?.let { it.toLoudnessMatrix() },
        accessory = this.getMap("accessory")
            ?.let { it.toLoudnessMatrix() }
    )
}

/**
 * Every band goes through getUInt, so an absent or non-numeric band is null rather than zero.
 */
private fun Map<String, Any?>.toLoudnessMatrix(): CDMSoundProcessorUsageMetricsLoudnessMatrix {
    return CDMSoundProcessorUsageMetricsLoudnessMatrix(
        lessThan40dBspl = this.getUInt("lessThan40dBspl"),
        range40to49dBspl = this.getUInt("range40to49dBspl"),
        range50to59dBspl = this.getUInt("range50to59dBspl"),
        range60to69dBspl = this.getUInt("range60to69dBspl"),
        range70to79dBspl = this.getUInt("range70to79dBspl"),
        greaterThanOrEqualTo80dBspl = this.getUInt("greaterThanOrEqualTo80dBspl")
    )
}
