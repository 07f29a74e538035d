/*
 * Turns JSON maps into CDMSetting values and rebuilds settings with changed fields. fromJson uses
 * the general CDM.fromJson decoder and keeps only a CDMSetting result. fromJsonStrict checks the
 * stored schema itself, passes accepted JSON through updateJson and then reads each field.
 */
package com.privario.cdm

/**
 * Any decoded entity that is not a CDMSetting becomes Unrecognised, holding the original JSON and
 * an IncompatibleSchema that pairs that entity's schema with this one.
 */
fun CDMSetting.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMSetting> =
    CDM.fromJson(json).flatMap {
        ((it as? CDMSetting)?.asCDMValue) ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, SCHEMA))
    }

fun CDMSetting.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMSetting> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val schema = SCHEMA
        val version = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Schema name and class must match exactly and both versions must parse. Only the major
        // part is compared, so a stored major of 2 against a current major of 1 gives
        // Unrecognised, while a lower or equal major is accepted.
        if (persistedSchema.schema == schema.schema &&
                persistedSchema.`class` == schema.`class` &&
                persistedVersion != null &&
                version != null &&
                persistedVersion.major <= version.major) {
            Recognised(updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // belongsTo and _id use the non-optional lookups. The other four fields use optional
            // lookups and stay null when their key is absent.
            val belongsTo = CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(tryLookupElement("belongsTo"))
            val id = CDMRootIdentifier.fromJson<CDMSetting>(tryLookupElement("_id"))
            val rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) }
            val lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) }
            val originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) }
            val documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            CDMSetting(
                    belongsTo = belongsTo,
                    id = id,
                    rev = rev,
                    lastModified = lastModified,
                    originator = originator,
                    documentState = documentState
            )
        }
    }
}

/**
 * Returns the map unchanged for every version, so fromJsonStrict parses accepted JSON exactly as
 * stored.
 */
fun CDMSetting.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> = json

fun CDMSetting.copy(
        belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
        id: CDMRootIdentifier<out CDMSetting> = this.id,
        rev: String? = this.rev,
        lastModified: CDMValue<CDMAuditData>? = this.lastModified,
        originator: CDMValue<CDMAuditData>? = this.originator,
        documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMSetting {
    // Only a CDMClinicalDataSyncSetting keeps its subtype and its enabled value. Any other
    // receiver, subclass or not, comes back as a plain CDMSetting.
    return when (this) {
        is CDMClinicalDataSyncSetting -> {
            copy(
                    enabled = enabled,
                    belongsTo = belongsTo,
                    id = id.value.toCdmIdentifier(),
                    rev = rev,
                    lastModified = lastModified,
                    originator = originator,
                    documentState = documentState)
        }
        else -> {
            CDMSetting(
                    belongsTo = belongsTo,
                    id = id,
                    rev = rev,
                    lastModified = lastModified,
                    originator = originator,
                    documentState = documentState
            )
        }
    }
}
