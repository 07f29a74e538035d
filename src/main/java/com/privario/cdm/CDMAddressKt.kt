/*
 * Copies and decodes address documents. copy rebuilds through the constructor, defaulting every
 * argument to the current value. fromJson decodes through the generic CDM.fromJson and keeps only
 * a CDMAddress result. fromJsonStrict checks the stored schema itself, passes the map through
 * updateJson, then reads each field by name.
 */
package com.privario.cdm

/**
 * Copies the `Privario.Address` document, overriding fields provided in the parameters.
 */
fun CDMAddress.copy(
    addressLine1: String? = this.addressLine1,
    addressLine2: String? = this.addressLine2,
    city: String? = this.city,
    state: String? = this.state,
    country: String? = this.country,
    countryCode: String? = this.countryCode,
    postalCode: String? = this.postalCode,
    id: CDMRootIdentifier<CDMAddress> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMAddress =
    CDMAddress(
        addressLine1 = addressLine1,
        addressLine2 = addressLine2,
        city = city,
        state = state,
        country = country,
        countryCode = countryCode,
        postalCode = postalCode,
        id = id,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )

/**
 * Any entity the generic decoder returns that is not a CDMAddress becomes Unrecognised. The raw
 * map is kept, along with the decoded entity's schema and the address schema.
 */
fun CDMAddress.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMAddress> =
    CDM.fromJson(json).flatMap {
        when (it) {
            is CDMAddress ->
                it.asCDMValue
            else ->
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMAddress.SCHEMA))
        }
    }

fun CDMAddress.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMAddress> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val schema = CDMAddress.SCHEMA
            // Either parse may yield null, and a null on either side rejects the document below.
            val current = CDMVersion.parse(schema.version)
            val persisted = CDMVersion.parse(persistedSchema.version)
            val compatibleSchema =
                persistedSchema.schema == schema.schema &&
                        persistedSchema.`class` == schema.`class`

            // Schema name and class must match, and the stored major must not exceed the current
            // one. Minor versions are not compared. For example, a stored major of 2 against a
            // current major of 1 is rejected, while equal majors pass at any minor.
            if (compatibleSchema && persisted != null && current != null && persisted.major <= current.major) {
                // updateJson receives the stored version so the map can be adjusted to the current
                // layout.
                Recognised(CDMAddress.updateJson(json, persisted))
            } else {
                // Rejected input keeps the raw map and reports both the stored and the expected
                // schema.
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(persistedSchema, schema)
                )
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // _id is read with the non-optional lookup, so it is required, while every other
                // field goes through an optional lookup. Audit data must be an object.
                CDMAddress(
                    addressLine1 = tryLookupOptionalElement("addressLine1")?.let { String.fromJson(it) },
                    addressLine2 = tryLookupOptionalElement("addressLine2")?.let { String.fromJson(it) },
                    city = tryLookupOptionalElement("city")?.let { String.fromJson(it) },
                    state = tryLookupOptionalElement("state")?.let { String.fromJson(it) },
                    country = tryLookupOptionalElement("country")?.let { String.fromJson(it) },
                    countryCode = tryLookupOptionalElement("countryCode")?.let { String.fromJson(it) },
                    postalCode = tryLookupOptionalElement("postalCode")?.let { String.fromJson(it) },
                    id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                    rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                    lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                    originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                    documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
                )
            }
        }

/**
 * Returns the map as given for every fromSchemaVersion, so accepted older documents are parsed
 * unchanged.
 */
fun CDMAddress.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
