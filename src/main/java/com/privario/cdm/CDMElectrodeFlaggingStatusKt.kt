/*
 * Supplies a copy helper and two JSON decoders for CDMElectrodeFlaggingStatus. fromJson defers to
 * the generic CDM.fromJson and narrows the result to this class, reporting IncompatibleSchema for
 * any other entity. fromJsonStrict first checks the persisted schema against SCHEMA, passes
 * accepted JSON through updateJson, and then builds the object inside parseJsonCdmValue.
 */
package com.privario.cdm

fun CDMElectrodeFlaggingStatus.copy(
    electrode: Int? = this.electrode,
    flaggingStatus: CDMEnumValue<out CDMElectrodeFlaggingStatusType>? = this.flaggingStatus
): CDMElectrodeFlaggingStatus =
    CDMElectrodeFlaggingStatus(electrode, flaggingStatus)

fun CDMElectrodeFlaggingStatus.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMElectrodeFlaggingStatus> =
    CDM.fromJson(json).flatMap {
        (it as? CDMElectrodeFlaggingStatus)?.asCDMValue ?:
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(it.schema, CDMElectrodeFlaggingStatus.SCHEMA)
            )
    }

fun CDMElectrodeFlaggingStatus.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMElectrodeFlaggingStatus> =
    json.tryGetSchema().flatMap { persistedSchema ->

        val schema = SCHEMA
        val schemaVersion: CDMVersion? =
            CDMVersion.parse(schema.version)
        val persistedSchemaVersion: CDMVersion? =
            CDMVersion.parse(persistedSchema.version)
        val schemaMatched: Boolean =
            persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // Accepted only when the schema name and class match, both versions parse, and the
        // persisted major is not above the current one; a persisted major of 1 against a current
        // major of 2 passes, and 3 against 2 fails.
        val compatibleSchema: Boolean = persistedSchemaVersion != null && schemaVersion != null && schemaMatched && (persistedSchemaVersion.major <= schemaVersion.major)

        if (compatibleSchema) {
            Recognised(
                updateJson(
                    json,
                    persistedSchemaVersion!! //We checked nullability above and smartcast fails!
                )
            )
        } else {
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, schema)
            )
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Both keys are optional, so a missing key leaves that field null instead of failing
            // the parse.
            CDMElectrodeFlaggingStatus(
                electrode = tryLookupOptionalElement("electrode")?.let { Int.fromJson(it) },
                flaggingStatus = tryLookupOptionalElement("flaggingStatus")?.let {
                    CDMElectrodeFlaggingStatusType.fromJson(it)
                }
            )
        }
    }

/**
 * Returns the JSON unchanged whatever the persisted version is.
 */
fun CDMElectrodeFlaggingStatus.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
    json
