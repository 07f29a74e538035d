package com.privario.cdm

/**
 * No field migrations exist for this entity yet, so JSON of any accepted persisted version passes
 * through unchanged.
 */
fun CDMFeatureCountryRelationship.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
    json

@Suppress("unused", "UNUSED_VARIABLE", "EnumEntryName")
fun CDMFeatureCountryRelationship.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMFeatureCountryRelationship> =
    CDM.fromJson(json).flatMap {
        when (it) {
            is CDMFeatureCountryRelationship -> it.asCDMValue
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMFeatureCountryRelationship.SCHEMA))
        }
    }

@Suppress("unused", "UNUSED_VARIABLE", "EnumEntryName")
fun CDMFeatureCountryRelationship.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMFeatureCountryRelationship> =
    JsonExtensions.tryGetSchema(json).flatMap { persistedSchema ->
        val schema = CDMFeatureCountryRelationship.SCHEMA
        val fromVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Rejects unparsable versions, a different schema or class, and any newer major version;
        // older or equal majors and any minor are accepted.
        return@flatMap if (persistedVersion == null || fromVersion == null || persistedSchema.schema != schema.schema || persistedSchema.`class` != schema.`class` || persistedVersion.major > fromVersion.major) {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        } else {
            // Migrates from the persisted version before field parsing, so the lookups below see
            // current key names.
            Recognised(CDMFeatureCountryRelationship.updateJson(json, persistedVersion))
        }
    }.flatMap { compatibleJson ->
        return@flatMap compatibleJson.parseJsonCdmValue {
            return@parseJsonCdmValue CDMFeatureCountryRelationship(
                refSource = CDMRootIdentifier.fromJson(tryLookupElement("ref_Source")),
    	        refTarget = CDMRootIdentifier.fromJson(tryLookupElement("ref_Target")),
                relationshipRoles = tryLookupObjectArray("relationshipRoles").map { it?.let { CDMRelationshipRole.fromJson(it) } ?: Recognised(null) },
                id = CDMRelationshipIdentifier.fromJson(tryLookupElement("_id")),
                rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }
