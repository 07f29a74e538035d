/*
 * Reads a CDMCIRecipient from a JSON map in two ways: fromJson relies on the generic CDM.fromJson
 * and rejects any other decoded type as an incompatible schema, while fromJsonStrict checks schema
 * name, class and major version itself, passes accepted JSON through updateJson, then builds the
 * instance.
 */
@file:JvmName("CDMCIRecipientKt")

package com.privario.cdm

fun CDMCIRecipient.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMCIRecipient> =
    CDM.fromJson(json).flatMap {
        (it as? CDMCIRecipient)?.asCDMValue ?: Unrecognised(
            CDMUnrecognisedEntity(
                json
            ), IncompatibleSchema(it.schema, CDMCIRecipient.SCHEMA)
        )
    }

fun CDMCIRecipient.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMCIRecipient> =
    json.tryGetSchema().flatMap { persistedSchema: CDMSchema ->
        val expectedSchema = CDMCIRecipient.SCHEMA
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val expectedVersion = CDMVersion.parse(expectedSchema.version)

        // For example, a persisted 0.x or 1.x version against the expected 1.0 passes, while 2.x
        // fails; an unparseable version on either side also fails.
        val compatible: Boolean =
            persistedSchema.schema == expectedSchema.schema &&
                    persistedSchema.`class` == expectedSchema.`class` &&
                    persistedVersion != null && expectedVersion != null &&
                    persistedVersion.major <= expectedVersion.major

        if (compatible) {
            // The non-null assertion holds because compatible already required persistedVersion to
            // be non-null.
            Recognised(CDMCIRecipient.updateJson(json, fromSchemaVersion = persistedVersion!!))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, expectedSchema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue { json: Map<String, Any?> ->
            CDMCIRecipient(

            )
        }
    }

/**
 * Update patterns for migrating a [CDMCIRecipient] to a later schema version
 *
 * The default implementation performs a no-op.
 */
fun CDMCIRecipient.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
    json

fun CDMCIRecipient.copy(
): CDMCIRecipient = CDMCIRecipient(

)
