/*
 * Turns JSON maps into CDMDeviceAction values in two ways. The lenient path hands the map to the
 * general CDM parser and then checks the type of the entity it gets back. The strict path first
 * checks the stored schema against SCHEMA, passes accepted JSON through updateJson, and then
 * builds the action field by field. copy rebuilds an action with chosen fields replaced.
 */
package com.privario.cdm

fun CDMDeviceAction.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMDeviceAction> {
    // If the parsed entity is not a CDMDeviceAction, the result is Unrecognised, keeping the
    // original map and pairing the entity's own schema with SCHEMA as the incompatibility.
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMDeviceAction)?.asCDMValue ?: Unrecognised(CDMUnrecognisedEntity(json),
                                                                 IncompatibleSchema(entity.schema, SCHEMA))
    }
}

/**
 * Returns the map unchanged for any source version; the strict parser calls it once the stored
 * schema has been accepted.
 */
fun CDMDeviceAction.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> = json

fun CDMDeviceAction.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMDeviceAction> {
    val migratedJson = json.tryGetSchema().flatMap { schema ->
        val thisSchema = SCHEMA
        val thisVersion = CDMVersion.parse(thisSchema.version)
        val otherVersion = CDMVersion.parse(schema.version)
        // Acceptance needs both versions to parse, the same schema name and class, and a stored
        // major version no higher than the current one; only major is compared, so a stored major
        // 1 against a current major 2 passes while a stored major 3 fails.
        if (otherVersion != null
            && thisVersion != null
            && schema.schema == thisSchema.schema
            && schema.`class` == thisSchema.`class`
            && otherVersion.major <= thisVersion.major
        ) {
            Recognised(
                    updateJson(
                            json,
                            otherVersion
                    )
            )
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, thisSchema))
        }
    }
    return migratedJson.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // dateTime, belongsTo and _id are looked up as required elements, while the other
            // fields go through optional lookups whose ?.run turns a null lookup into a null
            // field.
            CDMDeviceAction(
                    CDMDateTime.fromJson(tryLookupElement("dateTime")),
                    CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(tryLookupElement("belongsTo")),
                    CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                    tryLookupOptionalElement("_rev")?.run { String.fromJson(this) },
                    tryLookupOptionalObject("lastModified")?.run { CDMAuditData.fromJson(this) },
                    tryLookupOptionalObject("originator")?.run { CDMAuditData.fromJson(this) },
                    tryLookupOptionalElement("documentState")?.run { CDMDocumentState.fromJson(this) }
            )
        }
    }
}
/**
 * For a CDMDeviceConfigurationAction receiver the call is forwarded to a copy taking positional
 * arguments, with the id re-wrapped through id.value.toCdmIdentifier(). Any other receiver gets a
 * plain CDMDeviceAction built from the arguments.
 */
fun CDMDeviceAction.copy(
    dateTime: CDMDateTime = this.dateTime,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMDeviceAction> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
    originator: CDMValue<out CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState
): CDMDeviceAction = when (this) {
    is CDMDeviceConfigurationAction -> copy(
            dateTime,
            belongsTo,
            id.value.toCdmIdentifier(),
            rev,
            lastModified,
            originator,
            documentState
    )
    else -> CDMDeviceAction(dateTime, belongsTo, id, rev, lastModified, originator, documentState)
}
