package com.privario.cdm

/**
 * Returns a copy of this [CDMCountry] with the specific parameters being replaced.
 *
 * @param code A [String] representing the country code.
 * @param name A [String] representing the country name.
 * @param id The [CDMRootIdentifier] for the entity. This uniquely identifies the entity in CDM.
 * @param rev The [String] containing the document revision in CDM.
 * @param lastModified The [CDMValue] containing the date and time of when the entity was last modified.
 * @param originator The [CDMValue] containing the date and time of when the entity was created.
 * @param documentState The [CDMEnumValue] containing the current [CDMDocumentState] value.
 *
 * @return A copy of this [CDMCountry] with the specific parameters being replaced.
 */
fun CDMCountry.copy(
    code: String? = this.code,
    name: String? = this.name,
    id: CDMRootIdentifier<CDMCountry> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMCountry {
    return CDMCountry(code, name, id, rev, lastModified, originator, documentState)
}

/**
 * This companion member will parse [json] into a [CDMCountry] instance and return it wrapped in a [Recognised]
 * when the JSON is a valid and supported [CDMCountry] entity. If the [json] provided is not a valid or is of an
 * unsupported [CDMCountry] entity, then the result will be [Unrecognised] containing the unrecognised entity
 * and an [IncompatibleSchema].
 *
 * @param json The JSON to parse into a [CDMCountry] object.
 *
 * @return a [CDMValue] wrapping a [CDMCountry] instance.
 */
fun CDMCountry.Companion.fromJson(json: Json): CDMValue<CDMCountry> = CDM.fromJson(json).flatMap {
    (it as? CDMCountry)?.asCDMValue
        ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(it.schema, CDMCountry.SCHEMA)
        )
}

/**
 * This companion member will parse [json] into a [CDMCountry] instance and return it wrapped in a [Recognised]
 * when the JSON is a valid and supported [CDMCountry] entity. If the [json] provided is not a valid or is of an
 * unsupported [CDMCountry] entity, then the result will be [Unrecognised] containing the [json] and one of
 * the schema validation errors to further describe why the [json] is not a valid and supported [CDMCountry] entity.
 *
 * @param json the JSON to convert into a [CDMCountry] entity.
 *
 * @return a [CDMValue] wrapping a [CDMCountry] instance.
 */
fun CDMCountry.Companion.fromJsonStrict(json: Json): CDMValue<CDMCountry> = json.tryGetSchema().flatMap {
    // A version string that CDMVersion.parse cannot read yields null, which sends the whole
    // document to Unrecognised below.
    val attemptedVersion = CDMVersion.parse(it.version)
    val maxVersion = CDMVersion.parse(SCHEMA.version)
    // Both the schema and the schemaClass must match exactly; only the version is allowed to
    // differ.
    val isSchemaSupported = it.schema == SCHEMA.schema && it.`class` == SCHEMA.`class`

    // Only a newer major version is rejected, so 1.5 is accepted against a maximum of 1.0 while
    // 2.0 is not. Minor and patch differences in either direction pass through to parsing.
    if(attemptedVersion == null || maxVersion == null || !isSchemaSupported || attemptedVersion.major > maxVersion.major) {
        Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(it, SCHEMA)
        )
    } else {
        // The JSON is migrated from the version it declares before any field is read, so parsing
        // below always sees the current layout.
        Recognised(updateJson(json, attemptedVersion))
    }
}.flatMap {
    // The "_id" element is the only one looked up as required; every other field is optional and
    // becomes null when absent.
    it.parseJsonCdmValue {
        CDMCountry(
            code = tryLookupOptionalElement("code")?.let { json -> String.fromJson(json) },
            name = tryLookupOptionalElement("name")?.let { json -> String.fromJson(json) },
            id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
            rev = tryLookupOptionalElement("_rev")?.let { json -> String.fromJson(json) },
            lastModified = tryLookupOptionalObject("lastModified")?.let { json -> CDMAuditData.fromJson(json) },
            originator = tryLookupOptionalObject("originator")?.let { json -> CDMAuditData.fromJson(json) },
            documentState = tryLookupOptionalElement("documentState")?.let { json -> CDMDocumentState.fromJson(json) }
        )
    }
}

/**
 * This currently returns the JSON unchanged for every source version, so no migration happens yet.
 */
internal fun CDMCountry.Companion.updateJson(json: Json, fromSchemaVersion: CDMVersion): Json = json
