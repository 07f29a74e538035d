/*
 * Builds CDMProgram values from JSON maps and copies them with some fields changed. The lenient
 * fromJson hands the map to the general CDM parser and keeps the result only if it is a
 * CDMProgram. fromJsonStrict checks the schema itself, passes an accepted map through updateJson
 * and then reads each field by key. Both report a mismatch as Unrecognised, with an
 * IncompatibleSchema holding the raw map.
 */
package com.privario.cdm

/**
 * Every parameter defaults to the receiver's current value, so naming only the fields to change
 * keeps all the others.
 */
fun CDMProgram.copy(
    sensitivity: Int? = this.sensitivity,
    volume: Int? = this.volume,
    icon: CDMEnumValue<CDMProgramIcon>? = this.icon,
    refMap: CDMOwnedIdentifier<CDMCIMap>? = this.refMap,
    automaticClassifierEnabled: Boolean? = this.automaticClassifierEnabled,
    outputStates: List<CDMEnumValue<CDMOutputState>>? = this.outputStates,
): CDMProgram =
    CDMProgram(
        sensitivity,
        volume,
        icon,
        refMap,
        automaticClassifierEnabled,
        outputStates,
    )

/**
 * A parsed entity of any other type is returned as Unrecognised, keeping the original map and its
 * schema.
 */
fun CDMProgram.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMProgram> =
    CDM.fromJson(json).flatMap { result ->
        when (result) {
            is CDMProgram -> result.asCDMValue
            else -> Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(expectedCompatibleWith = CDMProgram.SCHEMA, schema = result.schema),
            )
        }
    }

fun CDMProgram.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMProgram> =
    json.tryGetSchema()
        .flatMap { schema ->
            val expectedSchema = CDMProgram.SCHEMA
            // A null result from either parse is rejected by the check below, as is a schema or
            // class name that differs.
            val currentVersion = CDMVersion.parse(expectedSchema.version)
            val schemaVersion = CDMVersion.parse(schema.version)
            val compatibleSchema =
                schema.schema == expectedSchema.schema && schema.`class` == expectedSchema.`class`
            // Only the same schema and class with a major version not newer than ours is accepted
            if (schemaVersion == null || currentVersion == null || !compatibleSchema ||
                schemaVersion.major > currentVersion.major
            ) {
                // Example: if the current major version is 1, an incoming 2.0 lands here while 1.7
                // or 0.3 passes, because minor versions are never compared.
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(schema = schema, expectedCompatibleWith = expectedSchema),
                )
            } else {
                Recognised(CDMProgram.updateJson(json, schemaVersion))
            }
        }.flatMap { compatibleJson -> compatibleJson.parseJsonCdmValue {
                // Each field is optional, so a missing key leaves that field null instead of
                // failing the whole parse.
                CDMProgram(
                    tryLookupOptionalElement("sensitivity")?.let { Int.fromJson(it) },
                    tryLookupOptionalElement("volume")?.let { Int.fromJson(it) },
                    tryLookupOptionalElement("icon")?.let(CDMProgramIcon.Companion::fromJson),
                    tryLookupOptionalElement("ref_Map")?.let(CDMOwnedIdentifier.Companion::fromJson),
                    tryLookupOptionalElement("automaticClassifierEnabled")?.let { Boolean.fromJson(it) },
                    tryLookupOptionalElementArray("outputStates")?.map(CDMOutputState.Companion::fromJson))
            }
        }

/**
 * Returns the map unchanged for every version, so an accepted older map is read with the current
 * keys.
 */
fun CDMProgram.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> = json
