package com.privario.cdm

/**
 * Delegates to the generic CDM parser and accepts the result only when it is this type; any other
 * recognised entity becomes Unrecognised with the mismatched schemas attached.
 */
fun CDMIdentifiableTimeSpan.Companion.fromJson(json: JsonObject): CDMValue<CDMIdentifiableTimeSpan> =
    CDM.fromJson(json).flatMap {
        when (it) {
            is CDMIdentifiableTimeSpan -> it.asCDMValue
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMIdentifiableTimeSpan.SCHEMA))
        }
    }

/**
 * No schema migrations exist yet, so JSON of any accepted version passes through unchanged.
 */
fun CDMIdentifiableTimeSpan.Companion.updateJson(json: JsonObject, fromSchemaVersion: CDMVersion): JsonObject {
    return json
}

fun CDMIdentifiableTimeSpan.Companion.fromJsonStrict(json: JsonObject): CDMValue<CDMIdentifiableTimeSpan> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        with(SCHEMA) {
            /* Test schema major version */
            val expectedSchemaVersion = CDMVersion.parse(version)
            val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)
            val compatibleSchemaName =
                persistedSchema.schema == schema && persistedSchema.`class` == `class`
            // Only the major version gates compatibility: a persisted 1.9 is accepted by a 1.0
            // reader, while 2.0 is rejected. An unparsable version on either side also rejects.
            if (persistedSchemaVersion != null && expectedSchemaVersion != null && compatibleSchemaName && (persistedSchemaVersion.major <= expectedSchemaVersion.major)) {
                Recognised(
                    updateJson(
                        json,
                        persistedSchemaVersion
                    )
                )
            } else {
                // The original JSON is kept so an unrecognised document can still be carried
                // around untouched.
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(persistedSchema, SCHEMA)
                )
            }
        }
    }.flatMap { compatibileJson ->
        compatibileJson.parseJsonCdmValue {
            val start =
                CDMDateTime.fromJson((tryLookupElement("start")))
            val end =
                CDMDateTime.fromJson((tryLookupElement("end")))
            val belongsTo =
                CDMRootIdentifier.fromJson<CDMIdentifiableEntity>((tryLookupElement("belongsTo")))
            val id =
                CDMRootIdentifier.fromJson<CDMIdentifiableTimeSpan>((tryLookupElement("_id")))
            // _rev is optional; a missing key yields null rather than a failure.
            val rev = tryLookupOptionalElement("_rev")?.let({
                String.fromJson(it)
            })
            val lastModified =
                tryLookupOptionalObject("lastModified")?.let {
                    CDMAuditData.fromJson(it)
                }
            val originator =
                tryLookupOptionalObject("originator")?.let {
                    CDMAuditData.fromJson(it)
                }
            val documentState =
                tryLookupOptionalElement("documentState")?.let {
                    CDMDocumentState.fromJson(it)
                }
            CDMIdentifiableTimeSpan(start, end, belongsTo, id, rev, lastModified, originator, documentState)
        }
    }
}
