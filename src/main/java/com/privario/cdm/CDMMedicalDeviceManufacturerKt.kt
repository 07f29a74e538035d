/*
 * Copy, schema migration and JSON decoding for CDMMedicalDeviceManufacturer, whose instances are
 * built with no arguments. fromJson decodes through the generic CDM.fromJson and then checks the
 * resulting type. fromJsonStrict checks the persisted schema first, passes accepted JSON through
 * updateJson (which returns it unchanged) and then builds a new instance.
 */
package com.privario.cdm

//------------------------------------------------------------------//
// Copy

fun CDMMedicalDeviceManufacturer.copy() = CDMMedicalDeviceManufacturer()

//------------------------------------------------------------------//
// Serialization

fun CDMMedicalDeviceManufacturer.Companion.updateJson(
    json: JsonObject,
    @Suppress("UNUSED_PARAMETER") fromSchemaVersion: CDMVersion
) = json

//------------------------------------------------------------------//
// Deserialization

fun CDMMedicalDeviceManufacturer.Companion.fromJson(json: JsonObject) =
    CDM.fromJson(json).flatMap {
        (it as? CDMMedicalDeviceManufacturer)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(it.schema, SCHEMA)
            )
    }

fun CDMMedicalDeviceManufacturer.Companion.fromJsonStrict(json: JsonObject) =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schema = SCHEMA
        val currentVersion = CDMVersion.parse(schema.version)
        // CDMVersion.parse may return null, and a null on either side makes the entity
        // unrecognised.
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Schema name and class must both match, so a matching version alone is not enough.
        val sameSchema = persistedSchema.schema == schema.schema &&
            persistedSchema.`class` == schema.`class`
        // Accept the same schema at the current or an older major version
        if (persistedVersion != null && currentVersion != null && sameSchema &&
            persistedVersion.major <= currentVersion.major
        ) {
            // For example, a persisted major version of 1 against a current 2 passes, but 3 does
            // not.
            Recognised(updateJson(json, persistedVersion))
        } else {
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, schema)
            )
        }
    }.flatMap {
        it.parseJsonCdmValue {
            // The result comes from the no-argument constructor, as in copy.
            CDMMedicalDeviceManufacturer()
        }
    }
