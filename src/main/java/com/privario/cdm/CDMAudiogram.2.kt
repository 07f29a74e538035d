package com.privario.cdm

/**
 * Every field defaults to this object's value, so callers override only what they name.
 */
fun CDMAudiogram.copy(
    locus: CDMEnumValue<out CDMLocus>? = this.locus,
    thresholds: List<CDMValue<out CDMAudiogramThresholdMeasurement>>? = this.thresholds,
    algorithm: CDMValue<out CDMAudiogramAlgorithm>? = this.algorithm,
    dateTime: CDMDateTime = this.dateTime,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMAudiogram> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
    originator: CDMValue<out CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState
) = when (this) {
    is CDMAidedAudiogram -> copy(
        refDevices,
        refDeviceConfigurations,
        slotState,
        locus,
        thresholds,
        algorithm,
        dateTime,
        belongsTo,
        id.value.toCdmIdentifier(),
        rev,
        lastModified,
        originator,
        documentState
    )
    else -> CDMAudiogram(
        locus,
        thresholds,
        algorithm,
        dateTime,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )
}

fun CDMAudiogram.Companion.fromJson(json: JsonObject) =
    CDM.fromJson(json).flatMap {
        // Parsing through the generic CDM entry point lets any subtype through; a non-audiogram
        // becomes Unrecognised.
        when (it) {
            is CDMAudiogram -> it.asCDMValue
            else -> null
        } ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, SCHEMA))
    }

fun CDMAudiogram.Companion.fromJsonStrict(json: JsonObject) =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            val currentVersion = CDMVersion.parse(SCHEMA.version)

            // The version gate admits older minor and major versions but refuses any persisted
            // major above the current one, e.g. 3.x against current 2.y.
            if (persistedVersion != null &&
                currentVersion != null &&
                persistedSchema.schema == SCHEMA.schema &&
                persistedSchema.`class` == SCHEMA.`class` &&
                persistedVersion.major <= currentVersion.major
            ) {
                Recognised(
                    updateJson(json, persistedVersion)
                )
            } else {
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(persistedSchema, SCHEMA)
                )
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // Only the base CDMAudiogram fields are read here, so strict parsing never yields
                // an aided audiogram.
                CDMAudiogram(
                    locus = tryLookupOptionalElement("locus")?.let(CDMLocus.Companion::fromJson),
                    thresholds = tryLookupOptionalObjectArray("thresholds")?.map {
                        // A null element in the thresholds array stays as Recognised(null),
                        // keeping positions in the list.
                        it?.let(CDMAudiogramThresholdMeasurement.Companion::fromJson)
                            ?: Recognised(null)
                    },
                    algorithm = tryLookupOptionalObject("algorithm")?.let(CDMAudiogramAlgorithm.Companion::fromJson),
                    dateTime = tryLookupElement("dateTime").let(CDMDateTime.Companion::fromJson),
                    belongsTo = tryLookupElement("belongsTo").let(CDMRootIdentifier.Companion::fromJson),
                    id = tryLookupElement("_id").let(CDMRootIdentifier.Companion::fromJson),
                    rev = tryLookupOptionalElement("_rev")?.let(String.Companion::fromJson),
                    lastModified = tryLookupOptionalObject("lastModified")?.let(CDMAuditData.Companion::fromJson),
                    originator = tryLookupOptionalObject("originator")?.let(CDMAuditData.Companion::fromJson),
                    documentState = tryLookupOptionalElement("documentState")?.let(CDMDocumentState.Companion::fromJson)
                )
            }
        }

/**
 * Identity migration: accepted JSON is parsed as stored.
 */
fun CDMAudiogram.Companion.updateJson(json: JsonObject, fromSchemaVersion: CDMVersion): JsonObject = json
