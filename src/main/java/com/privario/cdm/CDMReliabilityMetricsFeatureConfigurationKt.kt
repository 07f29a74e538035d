package com.privario.cdm

/**
 * Return a copy of this instance, replacing specific fields as required.
 */
fun CDMReliabilityMetricsFeatureConfiguration.copy(
    // direct properties
    samplingPeriodInSeconds: Int? = this.samplingPeriodInSeconds,
    // base properties
    availability: CDMEnumValue<CDMAvailabilityStrategy> = this.availability,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMReliabilityMetricsFeatureConfiguration> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState,
) = CDMReliabilityMetricsFeatureConfiguration(
    samplingPeriodInSeconds = samplingPeriodInSeconds,
    availability = availability,
    belongsTo = belongsTo,
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState
)

/**
 * Bring a JSON representation written with an older schema version up to the current one.
 * The JSON is currently returned unchanged.
 *
 * @param json the JSON representation.
 * @param fromSchemaVersion the schema version the JSON was written with.
 * @return the updated JSON representation.
 */
@Suppress("UNUSED_PARAMETER")
internal fun CDMReliabilityMetricsFeatureConfiguration.Companion.updateJson(
    json: JsonMap,
    fromSchemaVersion: CDMVersion
): JsonMap =
    json

/**
 * Create a new instance of CDMReliabilityMetricsFeatureConfiguration from a corresponding JSON
 * representation.
 *
 * @param json the JSON representation.
 *
 * @return a value containing either the new instance or the unrecognised entity,
 * in the case the JSON representation is not compatible.
 *
 */
fun CDMReliabilityMetricsFeatureConfiguration.Companion.fromJsonStrict(json: JsonMap): CDMValue<CDMReliabilityMetricsFeatureConfiguration> =
    json.tryGetSchema().flatMap { persistedSchema: CDMSchema ->
        SCHEMA.let { schema: CDMSchemaFor<out CDMReliabilityMetricsFeatureConfiguration> ->

            val maybeSchemaVersion = CDMVersion.parse(schema.version)
            // Parsing returns null for a malformed version string, and the when below then treats
            // the document as unrecognised rather than throwing.
            val maybePersistedVersion = CDMVersion.parse(persistedSchema.version)
            val isSchemaIdentical = persistedSchema.schema == schema.schema
                && persistedSchema.`class` == schema.`class`

            // A document is accepted only when its schema and class names match exactly and its
            // major version is not newer than this type's. For example, persisted 1.3 against
            // current 1.0 is accepted, while 2.0 is rejected as incompatible.
            when {
                // Accepted JSON is passed through updateJson with the persisted version before
                // fields are read, so any older layout can be migrated before parsing.
                maybePersistedVersion != null && maybeSchemaVersion != null && isSchemaIdentical && maybePersistedVersion.major <= maybeSchemaVersion.major ->
                    Recognised(updateJson(json, maybePersistedVersion))
                else ->
                    Unrecognised(
                        CDMUnrecognisedEntity(json),
                        IncompatibleSchema(persistedSchema, schema)
                    )
            }
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Optional keys that are missing become null fields. Required keys such as
            // availability, belongsTo and the id are looked up with tryLookupElement, and any
            // failure in that lookup is left to parseJsonCdmValue to handle.
            CDMReliabilityMetricsFeatureConfiguration(
                // direct properties
                samplingPeriodInSeconds = tryLookupOptionalElement(CDMReliabilityMetricsFeatureConfiguration.Key.SAMPLING_PERIOD_IN_SECONDS)?.let { Int.fromJson(it) },
                // base properties
                availability = CDMAvailabilityStrategy.fromJson(tryLookupElement(CDMReliabilityMetricsFeatureConfiguration.Key.AVAILABILITY)),
                belongsTo = CDMRootIdentifier.fromJson(tryLookupElement(CDMReliabilityMetricsFeatureConfiguration.Key.BELONGS_TO)),
                id = CDMRootIdentifier.fromJson(tryLookupElement(CDMReliabilityMetricsFeatureConfiguration.Key.ID)),
                rev = tryLookupOptionalElement(CDMReliabilityMetricsFeatureConfiguration.Key.REV)?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject(CDMReliabilityMetricsFeatureConfiguration.Key.LAST_MODIFIED)?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject(CDMReliabilityMetricsFeatureConfiguration.Key.ORIGINATOR)?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement(CDMReliabilityMetricsFeatureConfiguration.Key.DOCUMENT_STATE)?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }

/**
 * Create a new instance of CDMReliabilityMetricsFeatureConfiguration from a corresponding JSON
 * representation.
 *
 * @param json the JSON representation.
 *
 * @return a value containing either the new instance or the unrecognised entity,
 * in the case the JSON representation is not of this type.
 *
 * @see CDM.fromJson
 */
fun CDMReliabilityMetricsFeatureConfiguration.Companion.fromJson(json: JsonMap): CDMValue<CDMReliabilityMetricsFeatureConfiguration> =
    CDM.fromJson(json).flatMap { entity ->
        when (entity) {
            is CDMReliabilityMetricsFeatureConfiguration -> entity.asCDMValue
            else -> null
        } ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(
                schema = entity.schema,
                expectedCompatibleWith = SCHEMA
            )
        )
    }
