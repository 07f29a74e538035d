/*
 * Moves data between the sound-processor model and CDS documents. ensureDeviceConfiguration looks
 * up a stored device configuration and, if it is incomplete, builds a new one from the processor's
 * programs and electrode flagging; it saves the flagging document first and then the configuration
 * that points to it. ensurePersonDeviceRelationship takes a relationship id from the
 * configuration's owner and implant, and creates a REQUESTED relationship only when no document
 * exists under that id. The hearing-tracker queries select a few properties and aliased nested
 * paths, filter by end time and then by owner, and rebuild typed usage-metrics documents from the
 * untyped result maps.
 */
package com.privario.cds.extensions

import com.privario.cdm.CDMCIElectrodesFlaggingState
import com.privario.cdm.CDMCIMap
import com.privario.cdm.CDMDevice
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMDeviceConfiguration
import com.privario.cdm.CDMDocumentState
import com.privario.cdm.CDMElectrodeFlaggingStatus
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMImplantedDeviceRelationshipRole
import com.privario.cdm.CDMOutputState
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMPersonDeviceRelationship
import com.privario.cdm.CDMProgram
import com.privario.cdm.CDMReferenceToOwnedEntity
import com.privario.cdm.CDMRelationshipIdentifier
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSoundProcessorUsageMetrics
import com.privario.cdm.CDMSoundProcessorUsageMetricsAlarms
import com.privario.cdm.CDMSoundProcessorUsageMetricsDurations
import com.privario.cdm.CDMSoundProcessorUsageMetricsEnvironmentalScenes
import com.privario.cdm.CDMSoundProcessorUsageMetricsEvents
import com.privario.cdm.CDMSoundProcessorUsageMetricsLoudnessMatrix
import com.privario.cdm.CDMSoundProcessorUsageMetricsStimulationState
import com.privario.cdm.CDMSoundProcessorUsageMetricsStimulationStateStimulating
import com.privario.cdm.asCDMValue
import com.privario.cds.CdsAliasedPath
import com.privario.cds.CdsFilter
import com.privario.cds.CdsInstance
import com.privario.cds.CdsOutputState
import com.privario.cds.CdsProgram
import com.privario.cds.CdsProperty
import com.privario.cds.CdsQueryOptions
import com.privario.cds.HashedIdentifier
import com.privario.cds.filterByOwner
import com.privario.cds.toCDMProgramIcon
import com.privario.cds.toCdmFlaggingStatus
import com.privario.cds.toCdmLocus
import com.privario.common.util.SLog
import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.Program
import com.privario.sabretooth.model.getSlot
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import com.privario.spapi.`val`.AutomaticClassifierModeVal
import com.privario.spapi.`val`.ElectrodeFlaggingStateElectrodeNumberVal
import com.privario.spapi.`val`.ElectrodeFlaggingStateVal
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.UUID

// -------------------------------------------------------------------------------------------------
// DeviceConfiguration-related
// -------------------------------------------------------------------------------------------------

fun hashRecipientId(
    accountPrivarioId: UUID,
    recipientIdFromSp: UUID,
): HashedIdentifier<CDMPerson> = HashedIdentifier(
    owner = CDMRootIdentifier(accountPrivarioId),
    id = CDMRootIdentifier(recipientIdFromSp),
)

/** Returns the stored DeviceConfiguration when it is complete; otherwise creates one from the
 * provided data, saves it (with its electrode flagging state, if any) and returns it.
 * */
fun CdsInstance.ensureDeviceConfiguration(data: EnsureDeviceConfigurationData): Single<CDMDeviceConfiguration> {
    // Unpacks the request; the hashed recipient id is the owner of every document built below, and
    // it is also the owner part of the lookup id.
    val deviceConfigurationId = data.deviceConfigurationId
    val hashedRecipientId = data.hashedRecipientId
    val implantId = data.implantId
    val cdsPrograms = data.cdsPrograms

    // The lookup id pairs the recipient's hashed owner with the raw configuration UUID, so the
    // same UUID under another recipient is a different document.
    val rootIdentifier = CDMRootIdentifier<CDMDeviceConfiguration>(deviceConfigurationId)
    val cdmOwnedIdentifier = CDMOwnedIdentifier(hashedRecipientId.hashed, rootIdentifier)
    val schema = CDMDeviceConfiguration.SCHEMA

    // toOptionalSingle gives the flatMap an Option; toNullable turns an empty one into null, which
    // the null-safe checks below send to the rebuild branch.
    return get(cdmOwnedIdentifier, schema)
        .toOptionalSingle()
        .flatMap { deviceConfig ->
            val cdm = deviceConfig.toNullable()
            // The stored document is reused only if it has a flagging reference and an implant
            // reference and it either has programs or none were supplied. For example, a stored
            // configuration with no programs plus two incoming programs is rebuilt; the same
            // document with no incoming programs is reused.
            if (cdm?.refElectrodeFlagging != null &&
                (cdm.programs.orEmpty().isNotEmpty() || cdsPrograms.isEmpty()) &&
                cdm.refImplant != null
            ) {
                // A reused document is emitted as it is, and nothing is saved.
                Single.just(cdm)
            } else {
                // A flagging document is built only when the request carries a flagging list. Each
                // call gets a new random id, so every rebuild writes a fresh flagging document and
                // does not reuse the old one.
                val electrodeFlagging = data.flaggingState
                val cdsFlaggingState = electrodeFlagging?.createCDMCIElectrodesFlaggingState(hashedRecipientId)
                // The rebuilt configuration keeps the id used for the lookup, and its programs
                // come from the supplied cdsPrograms, not from the stored copy.
                val deviceConfigurationDocument =
                    createCDMDeviceConfiguration(
                        hashedRecipientId,
                        rootIdentifier,
                        implantId,
                        cdsPrograms,
                        cdsFlaggingState?.let {
                            // The reference uses the same hashed owner as the flagging document's
                            // belongsTo, plus that document's random id.
                            CDMOwnedIdentifier(
                                hashedRecipientId.hashed,
                                it.id,
                            )
                        },
                    )
                // The flagging document is saved before the configuration, so the configuration's
                // reference points to a document that was saved first. If that save fails, andThen
                // never subscribes to the configuration save. When there is no flagging, the chain
                // starts from an already completed Completable.
                val nestedSaveChain =
                    cdsFlaggingState?.let { save(it) }
                        ?: Completable.complete()
                // Emits the document that was built in memory; it is not read back after saving.
                nestedSaveChain
                    .andThen(save(deviceConfigurationDocument))
                    .toSingleDefault(deviceConfigurationDocument)
            }
        }
}

/**
 * Creates the person-device relationship only when the lookup comes back empty; any existing
 * document is left untouched. A missing relationship id and a failed build both log a warning and
 * complete normally, so callers that are saving data logs never get an error from these cases.
 */
fun CdsInstance.ensurePersonDeviceRelationship(
    deviceConfig: CDMDeviceConfiguration,
    locus: Locus,
): Completable =
    deviceConfig.getCDMPersonDeviceRelationshipId()
        ?.let { relationshipId ->
            get(relationshipId, CDMIdentifiableEntity.SCHEMA)
                .toOptionalSingle()
                .flatMapCompletable { relationship ->
                    when (relationship) {
                        // Only the empty case writes anything, and the new document is marked
                        // REQUESTED.
                        Option.Empty -> {
                            val createFailedMessage = "Could not create CDMPersonDeviceRelationship from relationship id while saving data log"
                            // Returns null when either end of the id cannot give a UUID. The elvis
                            // branch then logs and completes without saving.
                            createCDMPersonDeviceRelationship(
                                relationshipId,
                                locus,
                                CDMDocumentState.REQUESTED,
                            )?.let { save(it) } ?: {
                                // The braces followed by () define a lambda and call it at once,
                                // so the fallback can log and still return a Completable.
                                SLog.w(createFailedMessage)
                                Completable.complete()
                            }()
                        }
                        else -> Completable.complete()
                    }
                }
        }
        ?: {
            // This branch runs when the configuration has no implant reference, because
            // getCDMPersonDeviceRelationshipId returns null in that case.
            SLog.w("Null CDMPersonDeviceRelationshipId from deviceConfig while saving data log")
            Completable.complete()
        }()

/**
 * Builds the relationship from the id's source UUID as the person and its target UUID as the
 * implanted device, with one implanted-device role that carries the locus.
 */
private fun createCDMPersonDeviceRelationship(
    id: CDMRelationshipIdentifier<out CDMPersonDeviceRelationship>,
    locus: Locus,
    documentState: CDMDocumentState,
): CDMPersonDeviceRelationship? {
    // Returns early with null if either end is missing or cannot be converted, so a half-filled
    // relationship is never built.
    val refPerson = id.source?.toUUID() ?: return null
    val refImplantedDevice = id.target?.toUUID() ?: return null

    return CDMPersonDeviceRelationship(
        refSource = CDMRootIdentifier(refPerson),
        refTarget = CDMRootIdentifier(refImplantedDevice),
        relationshipRoles = listOf(
            CDMImplantedDeviceRelationshipRole(
                locus = locus.toCdmLocus().asCDMValue,
            ).asCDMValue,
        ),
        id = id,
        documentState = documentState.asCDMValue,
    )
}

/**
 * The implant reference comes from hashByUsername on the implant UUID, while each program's map
 * reference is owned by the recipient's hashed id. Program order is kept.
 */
private fun CdsInstance.createCDMDeviceConfiguration(
    hashedRecipientId: HashedIdentifier<CDMPerson>,
    deviceConfigurationId: CDMRootIdentifier<out CDMDeviceConfiguration>,
    implantId: UUID,
    programs: List<CdsProgram>,
    refElectrodeFlagging: CDMOwnedIdentifier<out CDMCIElectrodesFlaggingState>?,
) = CDMDeviceConfiguration(
    refImplant = hashByUsername<CDMDevice>(implantId).hashed,
    programs = programs.map { cdsProgram ->
        CDMProgram(
            sensitivity = cdsProgram.sensitivity,
            volume = cdsProgram.volume,
            icon = cdsProgram.icon.toCDMProgramIcon().asCDMValue,
            refMap = CDMOwnedIdentifier(hashedRecipientId.hashed, CDMRootIdentifier<CDMCIMap>(cdsProgram.refMap)),
            automaticClassifierEnabled = cdsProgram.automaticClassifierEnabled,
            outputStates = cdsProgram.outputStates.map {
                // The when is exhaustive over CdsOutputState, so a new constant will not compile
                // until it is mapped here.
                when (it) {
                    CdsOutputState.CI -> CDMOutputState.C_I
                    CdsOutputState.ACO -> CDMOutputState.AC_O
                }.asCDMValue
            },
        ).asCDMValue
    },
    refElectrodeFlagging = refElectrodeFlagging,
    belongsTo = hashedRecipientId.hashed,
    id = deviceConfigurationId,
)

/**
 * These two electrode numbers are given negative values by toCdmValue.
 */
val ECE_1 = ElectrodeFlaggingStateElectrodeNumberVal(23L)
val ECE_2 = ElectrodeFlaggingStateElectrodeNumberVal(24L)

/**
 * Matched by equality with the two constants. For example, 23 becomes -1, 24 becomes -2, and 5
 * stays 5 through get().toInt().
 */
fun ElectrodeFlaggingStateElectrodeNumberVal.toCdmValue(): Int = when (this) {
    ECE_1 -> -1
    ECE_2 -> -2
    else -> get().toInt()
}

/**
 * Builds one flagging status per entry, in list order; a missing electrode number or status leaves
 * that field null. The document belongs to the recipient and gets a new random id on every call.
 */
private fun List<ElectrodeFlaggingStateVal>.createCDMCIElectrodesFlaggingState(hashedRecipientId: HashedIdentifier<CDMPerson>) =
    CDMCIElectrodesFlaggingState(
        electrodes = map { cfeVal ->
            CDMElectrodeFlaggingStatus(
                electrode = cfeVal.electrodeNumber?.toCdmValue(),
                flaggingStatus = cfeVal.status
                    ?.toCdmFlaggingStatus()
                    ?.asCDMValue,
            ).asCDMValue
        },
        belongsTo = hashedRecipientId.hashed,
        id = CDMRootIdentifier(UUID.randomUUID()),
    )

/**
 * Delegates to the List<Program> conversion below, using the container's programsData.
 */
val DeviceConfigurationContainer.cdsPrograms: List<CdsProgram>
    get() = programsData.cdsPrograms

/**
 * Produces one CdsProgram per model program, in the same order, copying the clinical levels and
 * the icon as they are.
 */
val List<Program>.cdsPrograms: List<CdsProgram>
    get() = map { spProgram ->
        val slot = getSlot(spProgram.activeProgram)
        val sensitivity = spProgram.clinicalLevels.sensitivity
        val volume = spProgram.clinicalLevels.volume
        val icon = spProgram.icon
        // Programs without a map identifier fall back to the all-zero UUID
        val refMap = spProgram.map?.uniqueIdentifier?.get() ?: UUID(0L, 0L)
        // True only when the classifier mode is ENABLED; any other mode gives false.
        val isAutoClassifierEnabled = spProgram.automaticClassifier.`is`(AutomaticClassifierModeVal.Enum.ENABLED)

        // CI is always added before ACO. Both flags set gives [CI, ACO], and neither set gives an
        // empty list.
        var outputStates = listOf<CdsOutputState>()
        if (spProgram.desiredOutputState.isCi) {
            outputStates = outputStates + CdsOutputState.CI
        }
        if (spProgram.desiredOutputState.isAco) {
            outputStates = outputStates + CdsOutputState.ACO
        }

        CdsProgram(
            slotNumber = slot,
            sensitivity = sensitivity,
            volume = volume,
            icon = icon,
            refMap = refMap,
            automaticClassifierEnabled = isAutoClassifierEnabled,
            outputStates = outputStates,
        )
    }

// -------------------------------------------------------------------------------------------------
// HearingTracker-related
// -------------------------------------------------------------------------------------------------

fun CdsInstance.getHearingTrackerData(
    ownerIds: Collection<CDMRootIdentifier<out CDMIdentifiableEntity>>,
    query: HearingTrackerQuery,
): Observable<CDMSoundProcessorUsageMetrics> {
    // Fetches usage metrics with a reduced selection; the two nested parts come back under their
    // aliases, not under their paths.
    val schema = CDMSoundProcessorUsageMetrics.SCHEMA
    val selections =
        listOf(
            CdsProperty("ref_Device"),
            CdsProperty("ref_DeviceConfiguration"),
            CdsProperty("start"),
            CdsProperty("end"),
            CdsProperty("tickDuration_ms"),
            CdsAliasedPath(
                path = PATH_ENVIRONMENTAL_SCENES,
                alias = ALIAS_ENVIRONMENTAL_SCENES,
            ),
            CdsAliasedPath(
                path = PATH_COIL_UNCOUPLED,
                alias = ALIAS_COIL_UNCOUPLED,
            ),
        )
    // All filters test end. OnOrAfter keeps end >= date, Before keeps end < date, and Between
    // keeps the half-open range from onOrAfterThisDate inclusive to beforeThisDate exclusive. A
    // document that ends exactly on beforeThisDate is therefore left out of Between but matched by
    // OnOrAfter with that date.
    val filter =
        when (query) {
            is HearingTrackerQuery.OnOrAfter -> {
                CdsFilter.GreaterThanOrEqualTo("end", query.date.rawString)
            }
            is HearingTrackerQuery.Before -> {
                CdsFilter.LessThan("end", query.date.rawString)
            }
            is HearingTrackerQuery.Between -> {
                CdsFilter.And(
                    CdsFilter.GreaterThanOrEqualTo("end", query.onOrAfterThisDate.rawString),
                    CdsFilter.LessThan("end", query.beforeThisDate.rawString),
                )
            }
            HearingTrackerQuery.All -> {
                CdsFilter.AllowAll
            }
        }
    // Owner filtering happens after the query, through filterByOwner. Each value is cast directly,
    // so a missing or differently typed value throws inside map and ends the Observable with an
    // error. Long counts go to Int and then to UInt, so 60000 becomes 60000u. Environmental scenes
    // become null when the alias is missing or is not a map.
    return getAll(
        schema,
        CdsQueryOptions(selections, filter),
    ).filterByOwner(ownerIds)
        .map { result ->
            CDMSoundProcessorUsageMetrics(
                refDevice = CDMRootIdentifier(result["ref_Device"] as String),
                refDeviceConfiguration =
                    CDMOwnedIdentifier(CDMReferenceToOwnedEntity(result["ref_DeviceConfiguration"] as String)),
                belongsTo = CDMRootIdentifier(result["belongsTo"] as String),
                id = CDMRootIdentifier(result["_id"] as String),
                tickDuration_ms = (result["tickDuration_ms"] as Long).toInt().toUInt(),
                start = CDMDateTime(result["start"] as String),
                end = CDMDateTime(result["end"] as String),
                durations =
                    CDMSoundProcessorUsageMetricsDurations(
                        stimulationState =
                            CDMSoundProcessorUsageMetricsStimulationState(
                                stimulating =
                                    CDMSoundProcessorUsageMetricsStimulationStateStimulating(
                                        environmentalScenes =
                                            result.getMap(ALIAS_ENVIRONMENTAL_SCENES)?.toHearingTrackerEnvironmentalScenes(),
                                    ),
                            ),
                    ),
                events =
                    CDMSoundProcessorUsageMetricsEvents(
                        alarms =
                            CDMSoundProcessorUsageMetricsAlarms(
                                coilUncoupled = (result[ALIAS_COIL_UNCOUPLED] as Long).toInt().toUInt(),
                            ),
                    ),
            )
        }
}

/**
 * Returns one pair per usage document of the given owners: the configuration reference and the raw
 * end string, with no time filter.
 */
fun CdsInstance.getHearingTrackerDataDates(
    ownerIds: Collection<CDMRootIdentifier<out CDMIdentifiableEntity>>,
): Observable<Pair<CDMOwnedIdentifier<CDMDeviceConfiguration>, String>> {
    val schema = CDMSoundProcessorUsageMetrics.SCHEMA
    val selections =
        listOf(
            CdsProperty("ref_DeviceConfiguration"),
            CdsProperty("end"),
        )
    val filter = CdsFilter.AllowAll

    return getAll(
        schema,
        CdsQueryOptions(selections, filter),
    ).filterByOwner(ownerIds)
        .map { result ->
            CDMOwnedIdentifier<CDMDeviceConfiguration>(CDMReferenceToOwnedEntity(result["ref_DeviceConfiguration"] as String)) to (result["end"] as String)
        }
}

/**
 * Each scene is read on its own and is null when its key is missing or is not a map. The other
 * scenes are still filled.
 */
private fun Map<String, *>.toHearingTrackerEnvironmentalScenes() =
    CDMSoundProcessorUsageMetricsEnvironmentalScenes(
        speech = this.getMap("speech")?.getLoudnessMatrix(),
        speechInNoise = this.getMap("speechInNoise")?.getLoudnessMatrix(),
        telecoil = this.getMap("telecoil")?.getLoudnessMatrix(),
        accessory = this.getMap("accessory")?.getLoudnessMatrix(),
        wirelessAccessory = this.getMap("wirelessAccessory")?.getLoudnessMatrix(),
        phoneClip = this.getMap("phoneClip")?.getLoudnessMatrix(),
        leaStream = this.getMap("leaStream")?.getLoudnessMatrix(),
    )

/**
 * For each loudness band, a UInt is kept as it is. Any other Number goes to Long, then Int, then
 * UInt, so 12.7 becomes 12u, 4294967301 becomes 5u, and -1 becomes 4294967295u. A missing or
 * non-numeric value becomes null.
 */
private fun Map<String, *>.getLoudnessMatrix() =
    CDMSoundProcessorUsageMetricsLoudnessMatrix(
        lessThan40dBspl =
            this["lessThan40dBspl"].let { value ->
                //  The value may arrive as a UInt or as any other Number
                when (value) {
                    is UInt -> value
                    is Number -> value.toLong().toInt().toUInt()
                    else -> null
                }
            },
        range40to49dBspl =
            this["range40to49dBspl"].let { value ->
                //  The value may arrive as a UInt or as any other Number
                when (value) {
                    is UInt -> value
                    is Number -> value.toLong().toInt().toUInt()
                    else -> null
                }
            },
        range50to59dBspl =
            this["range50to59dBspl"].let { value ->
                //  The value may arrive as a UInt or as any other Number
                when (value) {
                    is UInt -> value
                    is Number -> value.toLong().toInt().toUInt()
                    else -> null
                }
            },
        range60to69dBspl =
            this["range60to69dBspl"].let { value ->
                //  The value may arrive as a UInt or as any other Number
                when (value) {
                    is UInt -> value
                    is Number -> value.toLong().toInt().toUInt()
                    else -> null
                }
            },
        range70to79dBspl =
            this["range70to79dBspl"].let { value ->
                //  The value may arrive as a UInt or as any other Number
                when (value) {
                    is UInt -> value
                    is Number -> value.toLong().toInt().toUInt()
                    else -> null
                }
            },
        greaterThanOrEqualTo80dBspl =
            this["greaterThanOrEqualTo80dBspl"].let { value ->
                //  The value may arrive as a UInt or as any other Number
                when (value) {
                    is UInt -> value
                    is Number -> value.toLong().toInt().toUInt()
                    else -> null
                }
            },
    )

/**
 * The as? checks only that the value is a Map, not its key type. A non-map value or a missing key
 * gives null.
 */
private fun Map<String, *>.getMap(key: String) = this[key] as? Map<String, *>

/**
 * Path of the environmental scenes durations within the usage metrics document.
 * */
private val PATH_ENVIRONMENTAL_SCENES = "durations.stimulationState.stimulating.environmentalScenes"

/**
 * Alias under which the environmental scenes path is returned in query results.
 * */
private val ALIAS_ENVIRONMENTAL_SCENES = "qry_EnvironmentalScenes"

/**
 * Path of the coil uncoupled alarm count within the usage metrics document.
 * */
private val PATH_COIL_UNCOUPLED = "events.alarms.coilUncoupled"

/**
 * Alias under which the coil uncoupled path is returned in query results.
 * */
private val ALIAS_COIL_UNCOUPLED = "qry_CoilUncoupled"

// -------------------------------------------------------------------------------------------------
// Extensions
// -------------------------------------------------------------------------------------------------

// Relationship between the owning person and the implant; null when no implant is referenced.
fun CDMDeviceConfiguration.getCDMPersonDeviceRelationshipId(): CDMRelationshipIdentifier<CDMPersonDeviceRelationship>? {
    // The source is the owner and the target is the implant, in that order;
    // createCDMPersonDeviceRelationship reads them back as the person and the device.
    val refPerson = belongsTo
    val refImplantedDevice = refImplant
    return refImplantedDevice?.let { CDMRelationshipIdentifier(refPerson, it) }
}

fun UUID.toCDMRootIdentifier() = CDMRootIdentifier<CDMIdentifiableEntity>(this)
