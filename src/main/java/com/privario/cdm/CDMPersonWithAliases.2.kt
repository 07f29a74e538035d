package com.privario.cdm

/**
 * Creates a new [CDMPersonWithAliases] with replaced values.
 */
public fun CDMPersonWithAliases.copy(
    entity: CDMValue<CDMPerson>? = this.entity,
    refs: List<CDMValue<CDMPersonRef>>? = this.refs
): CDMPersonWithAliases = CDMPersonWithAliases(entity, refs)

/**
 * Lenient parse: any entity CDM recognises is accepted only if it turns out to be a
 * CDMPersonWithAliases, otherwise the result is Unrecognised with the decoded schema and this
 * SCHEMA.
 */
public fun CDMPersonWithAliases.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMPersonWithAliases> =
    CDM.fromJson(json).flatMap {
        (it as? CDMPersonWithAliases)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, SCHEMA))
    }

public fun CDMPersonWithAliases.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMPersonWithAliases> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val expectedSchema = SCHEMA
        val expectedVersion = CDMVersion.parse(expectedSchema.version)
        val actualVersion = CDMVersion.parse(persistedSchema.version)
        val compatibleSchema = persistedSchema.schema == expectedSchema.schema
            && persistedSchema.`class` == expectedSchema.`class`
        // Older or equal major versions are accepted and migrated; a newer major, a different
        // schema or class, or an unparsable version gives Unrecognised.
        if (actualVersion != null && expectedVersion != null && compatibleSchema && actualVersion.major <= expectedVersion.major)
            Recognised(updateJson(json, actualVersion))
        else
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, expectedSchema))
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Absent entity or refs keys leave those fields null rather than failing the parse.
            CDMPersonWithAliases(
                entity = tryLookupOptionalObject("entity")
                    ?.let { o -> CDMPerson.fromJson(o) },
                refs = tryLookupOptionalObjectArray("refs")
                    ?.map {
                        // A null element in the refs array is kept as Recognised(null), so the
                        // list keeps its length and positions.
                        it?.let { CDMPersonRef.fromJson(it) } ?: Recognised(null)
                    }
            )
        }
    }

// No schema migrations exist yet, so the JSON is returned unchanged.
@JvmName("updateJson")
public fun CDMPersonWithAliases.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
