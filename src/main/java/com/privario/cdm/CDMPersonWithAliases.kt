/*
 * Defines an entity that pairs an optional person value with an optional list of person
 * references, plus copy and JSON decoding helpers. Equality, hashing and toJson all cover the
 * entity, the refs and the fixed schema. Java serialisation replaces the object with its raw JSON
 * and class name. fromJson leans on the general decoder and type-checks the result. fromJsonStrict
 * checks the schema header, runs updateJson, then decodes the nested person and each reference
 * through their own fromJson functions.
 */
package com.privario.cdm

open class CDMPersonWithAliases(
    override val entity: CDMValue<CDMPerson>? = null,
    override val refs: List<CDMValue<CDMPersonRef>>? = DEFAULT_REFS
) : CDMIdentifiableEntityWithRefs(entity, refs) {

    @Suppress("RemoveExplicitTypeArguments")
    override val schema: CDMSchemaFor<CDMPersonWithAliases> = SCHEMA

    companion object {
        private const val serialVersionUID: Long = 1L

        @Suppress("RemoveExplicitTypeArguments")
        val SCHEMA: CDMSchemaFor<CDMPersonWithAliases> = CDMSchemaFor("Privario", "Entity With Refs.Person Aliases", "1.0")

        /**
         * A constructor call that omits refs gets this shared empty list. An explicit null is
         * kept, and toJson writes it as a null value.
         */
        val DEFAULT_REFS: List<CDMValue<CDMPersonRef>> = emptyList()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMPersonWithAliases

        if (entity != other.entity) return false
        if (refs != other.refs) return false
        if (schema != other.schema) return false
        return true
    }

    override fun hashCode(): Int {
        // A null entity or null refs contributes 0, which matches equals treating two nulls as
        // equal.
        var result = entity?.hashCode() ?: 0
        result = 31 * result + (refs?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> = mapOf<String, Any?>(
        Key.ENTITY to entity?.toJson(),
        Key.REFS to refs?.map { it.toJson() },
        Key.SCHEMA to schema.toJson()
    )

    override fun writeReplace() : Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMPersonWithAliases" )

    object Key {
        const val ENTITY = "entity"
        const val REFS = "refs"
        const val SCHEMA = "schema"
    }
}

/**
 * Creates a new [CDMPersonWithAliases] with replaced values.
 */
public fun CDMPersonWithAliases.copy(
    entity: CDMValue<CDMPerson>? = this.entity,
    refs: List<CDMValue<CDMPersonRef>>? = this.refs
): CDMPersonWithAliases = CDMPersonWithAliases(entity, refs)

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
        // Names must match and the stored major version may not exceed the current one, so a
        // stored 0.x or 1.x passes against 1.0.
        if (actualVersion != null && expectedVersion != null && compatibleSchema && actualVersion.major <= expectedVersion.major)
            Recognised(updateJson(json, actualVersion))
        else
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, expectedSchema))
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // When a lookup returns null the property stays null, because the empty default
            // applies only to omitted constructor arguments.
            CDMPersonWithAliases(
                entity = tryLookupOptionalObject("entity")
                    ?.let { o -> CDMPerson.fromJson(o) },
                refs = tryLookupOptionalObjectArray("refs")
                    ?.map {
                        // A null array element becomes Recognised(null) rather than being dropped,
                        // so the decoded list keeps its length and order.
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
