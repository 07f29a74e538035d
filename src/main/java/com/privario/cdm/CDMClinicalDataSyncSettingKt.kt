package com.privario.cdm

/**
 * Allows a partial or full copy of a [CDMClinicalDataSyncSetting] instance that has the same values as the called
 * instance.
 *
 * @param enabled
 * @param belongsTo
 * @param id
 * @param rev
 * @param lastModified
 * @param originator
 * @param documentState
 */
fun CDMClinicalDataSyncSetting.copy(
    enabled: kotlin.Boolean? = this.enabled,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMClinicalDataSyncSetting> = this.id,
    rev: kotlin.String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState,
) = CDMClinicalDataSyncSetting(
    enabled = enabled,
    belongsTo = belongsTo,
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState,
)

/**
 * Constructs an instance of [CDMClinicalDataSyncSetting] for the given [CDMClinicalDataSyncSetting.Companion] within
 * [CDMValue].
 *
 * @param json
 */
fun CDMClinicalDataSyncSetting.Companion.fromJson(json: Map<kotlin.String, Any>): CDMValue<CDMClinicalDataSyncSetting> =
    CDM.fromJson(json).flatMap {
        // Any other entity type decoded from the same JSON is reported as Unrecognised with an
        // incompatible schema, not thrown.
        when (it) {
            is com.privario.cdm.CDMClinicalDataSyncSetting -> it.asCDMValue
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMClinicalDataSyncSetting.SCHEMA))
        }
    }

/**
 * Constructs an instance of [CDMClinicalDataSyncSetting] for the given [CDMClinicalDataSyncSetting.Companion] within
 * [CDMValue] that is deemed as strict.  Strict means that there must be an explicit schema within the `json` Map that
 * is compatible with [CDMClinicalDataSyncSetting.SCHEMA], on top of being a valid [CDMClinicalDataSyncSetting] instance
 * itself.
 *
 * If any of these requirements are not met, then `Unrecognised` will be returned.
 *
 * @param json
 */
fun CDMClinicalDataSyncSetting.Companion.fromJsonStrict(json: Map<kotlin.String, Any>): CDMValue<CDMClinicalDataSyncSetting> =
    json.tryGetSchema().flatMap { schema ->
        val currentSchemaVersion = CDMVersion.parse(CDMClinicalDataSyncSetting.SCHEMA.version)
        // A version that fails to parse gives null, which falls through to Unrecognised below.
        val schemaVersion = CDMVersion.parse(schema.version)
        // Schema and class names must match exactly; only the version may differ.
        val compatibleSchema = schema.schema == CDMClinicalDataSyncSetting.SCHEMA.schema && schema.`class` == CDMClinicalDataSyncSetting.SCHEMA.`class`
        // Any older or equal major version is accepted and upgraded; a newer major, for example
        // 2.0 read against 1.0, is rejected, while a newer minor such as 1.5 passes.
        if (schemaVersion != null && currentSchemaVersion != null && compatibleSchema && schemaVersion.major <= currentSchemaVersion.major) {
            // The JSON is upgraded before field parsing so that parsing only ever sees the current
            // layout.
            Recognised(CDMClinicalDataSyncSetting.updateJson(json, schemaVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, CDMClinicalDataSyncSetting.SCHEMA))
        }
    }.flatMap { recognisedJson ->
        recognisedJson.parseJsonCdmValue {
            // belongsTo and _id are required lookups; the rest are optional and become null when
            // the key is absent.
            CDMClinicalDataSyncSetting(
                enabled = tryLookupOptionalElement(CDMClinicalDataSyncSetting.Key.ENABLED)?.let { kotlin.Boolean.fromJson(it) },
                belongsTo = CDMRootIdentifier.fromJson(tryLookupElement(CDMClinicalDataSyncSetting.Key.BELONGS_TO)),
                id = CDMRootIdentifier.fromJson(tryLookupElement(CDMClinicalDataSyncSetting.Key.ID)),
                rev = tryLookupOptionalElement(CDMClinicalDataSyncSetting.Key.REV)?.let { kotlin.String.fromJson(it) },
                lastModified = tryLookupOptionalObject(CDMClinicalDataSyncSetting.Key.LAST_MODIFIED)?.let(CDMAuditData.Companion::fromJson),
                originator = tryLookupOptionalObject(CDMClinicalDataSyncSetting.Key.ORIGINATOR)?.let(CDMAuditData.Companion::fromJson),
                documentState = tryLookupOptionalElement(CDMClinicalDataSyncSetting.Key.DOCUMENT_STATE)?.let(CDMDocumentState.Companion::fromJson)
            )
        }
    }

/**
 * Handle the update between a [CDMClinicalDataSyncSetting] of [fromSchemaVersion] and the current version.
 *
 */
fun CDMClinicalDataSyncSetting.Companion.updateJson(
    json: Map<kotlin.String, Any>,
    fromSchemaVersion: CDMVersion
): Map<kotlin.String, Any> {
    // No mutations are needed for the current version `CDMClinicalDataSyncSetting|1.0`.
    return json
}
