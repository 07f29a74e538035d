/*
 * Adds copying and JSON decoding to the relationship role. fromJson goes through the generic
 * decoder and accepts only results of this type. fromJsonStrict checks the persisted schema
 * itself, passes an accepted map through updateJson, and then reads each field.
 */
@file:JvmName("CDMImplantedDeviceRelationshipRoleKt")

package com.privario.cdm

/**
 * Schema is not a parameter because every instance takes the class's fixed SCHEMA.
 */
fun CDMImplantedDeviceRelationshipRole.copy(
    locus: CDMEnumValue<CDMLocus>? = this.locus,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified
): CDMImplantedDeviceRelationshipRole =
    CDMImplantedDeviceRelationshipRole(locus, lastModified)

/**
 * When the generic decoder yields an entity of another type, the result is Unrecognised, pairing
 * that entity's schema with this SCHEMA.
 */
fun CDMImplantedDeviceRelationshipRole.Companion.fromJson(
    json: Map<String, Any>
): CDMValue<CDMImplantedDeviceRelationshipRole> =
    CDM.fromJson(json).flatMap { entity ->
        when (entity) {
            is CDMImplantedDeviceRelationshipRole ->
                entity.asCDMValue
            else ->
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(entity.schema, CDMImplantedDeviceRelationshipRole.SCHEMA)
                )
        }
    }

fun CDMImplantedDeviceRelationshipRole.Companion.fromJsonStrict(
    json: Map<String, Any>
): CDMValue<CDMImplantedDeviceRelationshipRole> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val schema = CDMImplantedDeviceRelationshipRole.SCHEMA

            val incompatible = Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, schema)
            )

            val expected = CDMVersion.parse(schema.version)
            val persisted = CDMVersion.parse(persistedSchema.version)

            // Requires the same schema and class, two parseable versions, and a persisted major no
            // higher than the expected one. For example, a persisted major of 2 against an
            // expected major of 1 yields incompatible.
            val noMigrationRequired =
                persistedSchema.schema == schema.schema && 
                persistedSchema.`class` == schema.`class` && 
                persisted != null &&
                expected != null &&
                persisted.major <= expected.major

            when {
                // persisted is non-null on this branch because noMigrationRequired checks it.
                noMigrationRequired ->
                    Recognised(CDMImplantedDeviceRelationshipRole.updateJson(json, persisted!!))
                else ->
                    incompatible
            }
        }
        .flatMap { json ->
            json.parseJsonCdmValue {
                CDMImplantedDeviceRelationshipRole(
                    tryLookupOptionalElement(
                        CDMImplantedDeviceRelationshipRole.Key.LOCUS
                    )?.let { CDMLocus.fromJson(it) },
                    tryLookupOptionalObject(
                        CDMImplantedDeviceRelationshipRole.Key.LAST_MODIFIED
                    )?.let { CDMAuditData.fromJson(it) }
                )
            }
        }

/**
 * Returns the map unchanged for any fromSchemaVersion; fromJsonStrict runs every accepted map
 * through it before reading fields.
 */
fun CDMImplantedDeviceRelationshipRole.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    return json
}
