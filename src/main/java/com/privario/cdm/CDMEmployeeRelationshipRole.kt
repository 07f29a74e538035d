/*
 * Defines an employee relationship role that holds a list of employee role enum values plus the
 * inherited lastModified audit value. toJson writes roles, lastModified and schema under the names
 * in Key. fromJsonStrict reads roles and lastModified back after checking the persisted schema
 * against SCHEMA. fromJson instead routes through the generic CDM.fromJson and rejects entities of
 * any other class.
 */
package com.privario.cdm

/**
 * Relationship role for an employee.
 */
open class CDMEmployeeRelationshipRole(
    roles: List<CDMEnumValue<out CDMEmployeeRole>>? = DEFAULT_ROLES,
    lastModified: CDMValue<out CDMAuditData>? = null
) : CDMRelationshipRole(lastModified) {
    /**
     * The unchecked cast only drops the out projection from the constructor's list, so no element
     * is checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    val roles: List<CDMEnumValue<CDMEmployeeRole>>? = roles as List<CDMEnumValue<CDMEmployeeRole>>?



    override val schema: CDMSchemaFor<CDMEmployeeRelationshipRole> = SCHEMA

    companion object {
        /**
         * A new instance defaults to this empty list. roles is null only when null is passed
         * explicitly or is decoded from JSON.
         */
        val DEFAULT_ROLES: List<CDMEnumValue<CDMEmployeeRole>> = emptyList()
        val SCHEMA: CDMSchemaFor<CDMEmployeeRelationshipRole> = CDMSchemaFor<CDMEmployeeRelationshipRole>("Privario", "Relationship Role.Employee", "1.2" )
        private const val serialVersionUID = 1L
    }

    object Key {
        const val ROLES = "roles"
        const val LAST_MODIFIED = "lastModified"
        const val SCHEMA = "schema"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes rather than using an is-check stops an instance of a subclass of
        // this open class from equalling a plain instance.
        if (javaClass != other?.javaClass) return false
        other as CDMEmployeeRelationshipRole

        if (roles != other.roles) return false
        if (lastModified != other.lastModified) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = roles?.hashCode() ?: 0
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * A null roles or lastModified is still written as a key with a null value rather than being
     * omitted.
     */
    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        this[Key.ROLES] = roles?.map { it.toJson() }
        this[Key.LAST_MODIFIED] = lastModified?.toJson()
        this[Key.SCHEMA] = schema.toJson()
    }

    /**
     * For serialisation, the object is replaced by the raw JSON string of toJson tagged with the
     * class name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMEmployeeRelationshipRole")
}

fun CDMEmployeeRelationshipRole.copy(
    roles: List<CDMEnumValue<out CDMEmployeeRole>>? = this.roles,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified
): CDMEmployeeRelationshipRole =
    CDMEmployeeRelationshipRole(roles, lastModified)

fun CDMEmployeeRelationshipRole.Companion.fromJson(json: Json): CDMValue<CDMEmployeeRelationshipRole> =
    CDM.fromJson(json).flatMap { entity -> (entity as? CDMEmployeeRelationshipRole)?.asCDMValue ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMEmployeeRelationshipRole.SCHEMA)) }

fun CDMEmployeeRelationshipRole.Companion.fromJsonStrict(json: Json): CDMValue<CDMEmployeeRelationshipRole> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schema = CDMEmployeeRelationshipRole.SCHEMA
        val schemaVersion = CDMVersion.parse(schema.version)
        val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)
        val compareSchemas = (persistedSchema.schema == schema.schema) && (persistedSchema.`class` == schema.`class`)
        // Rejects when either version fails to parse, the schema name or class differs, or the
        // persisted major version is newer than the one parsed from SCHEMA's "1.2".
        if (persistedSchemaVersion == null || schemaVersion == null || compareSchemas == false || persistedSchemaVersion.major > schemaVersion.major) {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        } else {
            Recognised(updateJson(json, persistedSchemaVersion))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // A missing roles or lastModified key gives null here, not the empty DEFAULT_ROLES.
            CDMEmployeeRelationshipRole(
                roles = tryLookupOptionalElementArray("roles")?.map { CDMEmployeeRole.fromJson(it) }, lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) }
            )
        }
    }

/**
 * The version is ignored, so every accepted older version is parsed with the current field layout.
 */
@Suppress("UNUSED_PARAMETER")
fun CDMEmployeeRelationshipRole.Companion.updateJson(json: Json, fromSchemaVersion: CDMVersion): Json =
    json
