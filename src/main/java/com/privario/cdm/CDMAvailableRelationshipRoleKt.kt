/*
 * Turns JSON maps into CDMAvailableRelationshipRole values and copies existing ones. fromJson
 * hands the map to the general CDM.fromJson decoder and keeps the result only if it is this type.
 * fromJsonStrict reads the schema itself, rejects a different schema or a newer major version,
 * passes the map through updateJson and then builds the entity from its fields. Failures come back
 * as Unrecognised values that carry the original map; they are not thrown.
 */
package com.privario.cdm

public fun CDMAvailableRelationshipRole.copy(
        lastModified: CDMValue<CDMAuditData>? = this.lastModified
): CDMAvailableRelationshipRole {
    return CDMAvailableRelationshipRole(
            lastModified = lastModified,
    )
}

public fun CDMAvailableRelationshipRole.Companion.fromJson(
        json: Map<String, Any?>
): CDMValue<CDMAvailableRelationshipRole> {
    // A decoded entity of any other type becomes Unrecognised, which reports its own schema
    // against the one expected here.
    return CDM.fromJson(json).flatMap {
        (it as? CDMAvailableRelationshipRole)?.asCDMValue ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(it.schema, CDMAvailableRelationshipRole.SCHEMA)
        )
    }
}

public fun CDMAvailableRelationshipRole.Companion.fromJsonStrict(
        json: Map<String, Any?>
): CDMValue<CDMAvailableRelationshipRole> {
    return json.tryGetSchema()
        .flatMap { schema ->
            val currentSchema = CDMAvailableRelationshipRole.SCHEMA
            val thisVersion = CDMVersion.parse(s = currentSchema.version)
            val persistedVersion = CDMVersion.parse(s = schema.version)
            val isSameSchema = schema.schema == currentSchema.schema && schema.`class` == currentSchema.`class`
            when {
                // A version that either side cannot parse also counts as incompatible. A stored
                // major version equal to or below the current one is accepted, whatever its minor
                // part.
                persistedVersion == null || thisVersion == null || !isSameSchema || (isSameSchema && persistedVersion.major > thisVersion.major) -> Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(
                        schema = schema,
                        expectedCompatibleWith = currentSchema
                    )
                )
                else -> {
                    Recognised(CDMAvailableRelationshipRole.updateJson(json = json, fromSchemaVersion = persistedVersion))
                }
            }
        }
        .flatMap { json ->
            json.parseJsonCdmValue {
                // The nested result stays a CDMValue, so an unrecognised audit object is kept in
                // the field and the parse goes on. An absent key leaves the field null.
                val lastModifiedFromJson = tryLookupOptionalObject("lastModified")?.let {
                    CDMAuditData.fromJson(it)
                }
                CDMAvailableRelationshipRole(
                    lastModified = lastModifiedFromJson
                )
            }
        }
}

/**
 * fromJsonStrict calls this after the version check. It returns the map unchanged whatever
 * fromSchemaVersion is.
 */
internal fun CDMAvailableRelationshipRole.Companion.updateJson(
        json: Map<String, Any?>,
        fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    return json
}
