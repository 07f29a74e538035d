package com.privario.cdm

/**
 * Lenient parse: any entity CDM recognises is accepted, but one of a different class becomes
 * Unrecognised, keeping the raw json and both schemas so it can be reported.
 */
fun CDMPrivarioFeature.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMPrivarioFeature> {
    return CDM.fromJson(json).flatMap { entity ->
        when (entity) {
            is CDMPrivarioFeature -> entity.asCDMValue
            else -> Unrecognised(
                CDMUnrecognisedEntity(raw = json),
                IncompatibleSchema(schema = entity.schema, expectedCompatibleWith = SCHEMA)
            )
        }
    }
}

fun CDMPrivarioFeature.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMPrivarioFeature> {
    // Accepts the payload only when schema and class match exactly and its major version is at
    // most the expected one, so "1.3" passes against "1.0" but "2.0" does not; an unparsable
    // version on either side also rejects it.
    return json.tryGetSchema().flatMap { persistedSchema ->
        val versionExpected = SCHEMA.version.let { CDMVersion.parse(s = it) }
        val versionReceived = persistedSchema.version.let { CDMVersion.parse(s = it) }

        if (persistedSchema.schema == SCHEMA.schema
            && persistedSchema.`class` == SCHEMA.`class`
            && versionReceived != null && versionExpected != null && versionReceived.major <= versionExpected.major) {
            // Older or same-major payloads are migrated through updateJson before field parsing.
            Recognised(value = updateJson(json = json, fromSchemaVersion = versionReceived))
        } else {
            Unrecognised(CDMUnrecognisedEntity(raw = json), IncompatibleSchema(schema = persistedSchema, expectedCompatibleWith = SCHEMA))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue { cdmMap ->
            /* name */
            val nameJsonValue = cdmMap.tryLookupOptionalElement(key = "name")
            val name = nameJsonValue?.let { String.fromJson(it) }
            /* id */
            val idJsonValue = cdmMap.tryLookupElement(key = "_id")
            // "_id" is the only required field; every other key may be absent and maps to null.
            val id = CDMRootIdentifier.fromJson<CDMPrivarioFeature>(json = idJsonValue)
            /* rev */
            val revJsonValue = cdmMap.tryLookupOptionalElement(key = "_rev")
            val rev = revJsonValue?.let { String.fromJson(it) }
            /* lastModified */
            val lastModifiedJsonValue = cdmMap.tryLookupOptionalObject(key = "lastModified")
            val lastModified = lastModifiedJsonValue?.let { CDMAuditData.fromJson(json = it) }
            /* originator */
            val originatorJsonValue = cdmMap.tryLookupOptionalObject(key = "originator")
            val originator = originatorJsonValue?.let { CDMAuditData.fromJson(json = it) }
            /* documentState */
            val documentStateJsonValue = cdmMap.tryLookupOptionalElement(key = "documentState")
            val documentState = documentStateJsonValue?.let { CDMDocumentState.fromJson(json = it) }

            CDMPrivarioFeature(
                name = name,
                id = id,
                rev = rev,
                lastModified = lastModified,
                originator = originator,
                documentState = documentState
            )

        }
    }
}

/**
 * Migration hook keyed on the received version; at present every version returns the json
 * unchanged.
 */
fun CDMPrivarioFeature.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    return when {
        else -> json
    }
}

/**
 * Hand-written copy with every field defaulting to the current value, so callers override only
 * what they pass.
 */
fun CDMPrivarioFeature.copy(
    name: String? = this.name,
    id: CDMRootIdentifier<CDMPrivarioFeature> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMPrivarioFeature {
    return CDMPrivarioFeature(
        name = name,
        id = id,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
}
