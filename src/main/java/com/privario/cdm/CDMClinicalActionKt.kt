/*
 * Adds copying and JSON parsing to CDMClinicalAction. fromJson delegates to the generic CDM parser
 * and rejects any entity that is not a clinical action. fromJsonStrict first checks the stored
 * schema and version, passes the map through updateJson, and then reads each field itself.
 */
package com.privario.cdm

fun CDMClinicalAction.copy(
    dateTime: CDMDateTime = this.dateTime,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMClinicalAction> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
    originator: CDMValue<out CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState
): CDMClinicalAction {
    // A device action is copied through its own copy so it keeps its subclass; its identifier is
    // rebuilt from id.value to match that copy's identifier type. Any other runtime type is
    // rebuilt as a plain CDMClinicalAction.
    return when (this) {
        //Device Action
        is CDMDeviceAction -> this.copy(
            dateTime,
            belongsTo,
            id.value.toCdmIdentifier(),
            rev,
            lastModified,
            originator,
            documentState
        )
        //Regular Action
        else -> CDMClinicalAction(
            dateTime,
            belongsTo,
            id,
            rev,
            lastModified,
            originator,
            documentState
        )
    }
}

fun CDMClinicalAction.Companion.fromJson(
    json: Map<String, Any>
): CDMValue<CDMClinicalAction> {
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMClinicalAction)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMClinicalAction.SCHEMA))
    }
}

fun CDMClinicalAction.Companion.fromJsonStrict(
    json: Map<String, Any>
): CDMValue<CDMClinicalAction> = json.tryGetSchema().flatMap { persistedSchema ->
    val schema = CDMClinicalAction.SCHEMA
    val currentVersion = CDMVersion.parse(schema.version)
    val persistedVersion = CDMVersion.parse(persistedSchema.version)
    // The schema name and class name must both match; a matching version alone does not qualify.
    val sameClass = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
    // Older or equal major versions of the same schema can be upgraded
    if (persistedVersion != null && currentVersion != null && sameClass && persistedVersion.major <= currentVersion.major) {
        Recognised(updateJson(json, persistedVersion))
    } else {
        Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
    }
}.flatMap { updatedJson ->
    updatedJson.parseJsonCdmValue {
        // The date, owner and _id are required lookups; the optional lookups give null when a key
        // is absent.
        val dateTime = CDMDateTime.fromJson(tryLookupElement(CDMClinicalAction.Key.DATE_TIME))
        val belongsTo = CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(tryLookupElement(CDMClinicalAction.Key.BELONGS_TO))
        val id = CDMRootIdentifier.fromJson<CDMClinicalAction>(tryLookupElement(CDMClinicalAction.Key.ID))
        val rev = tryLookupOptionalElement(CDMClinicalAction.Key.REV)?.let { value -> String.fromJson(value) }
        // lastModified and originator are read as nested objects, while rev and documentState are
        // read as single elements.
        val lastModified = tryLookupOptionalObject(CDMClinicalAction.Key.LAST_MODIFIED)?.let { mapping -> CDMAuditData.fromJson(mapping) }
        val originator = tryLookupOptionalObject(CDMClinicalAction.Key.ORIGINATOR)?.let { mapping -> CDMAuditData.fromJson(mapping) }
        val documentState = tryLookupOptionalElement(CDMClinicalAction.Key.DOCUMENT_STATE)?.let { value -> CDMDocumentState.fromJson(value) }

        CDMClinicalAction(
            dateTime,
            belongsTo,
            id,
            rev,
            lastModified,
            originator,
            documentState
        )
    }
}

internal fun CDMClinicalAction.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    // Returns the map unchanged for every source version, so accepted older majors are parsed
    // exactly as stored.
    return json
}
