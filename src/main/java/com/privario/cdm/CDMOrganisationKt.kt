/*
 * Extension functions that copy a CDMOrganisation and rebuild one from a JSON map. fromJson relies
 * on the generic CDM decoder and narrows its result to an organisation. fromJsonStrict checks the
 * stored schema itself, passes accepted JSON through updateJson, and then reads each field. Both
 * report a mismatch as Unrecognised, carrying the raw map and the two schemas.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the receiver's own value, so callers name only the fields they
 * change.
 */
fun CDMOrganisation.copy(
    name: String? = this.name,
    id: CDMRootIdentifier<CDMOrganisation> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMOrganisation =
    if (this is CDMOrganisationRef) {
        // A reference keeps its refOrganisation and is rebuilt through another copy overload, with
        // the identifier's value turned back into an identifier by toCdmIdentifier.
        copy(this.refOrganisation, name, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
    } else {
        // Any other receiver, including a subclass other than CDMOrganisationRef, comes back as a
        // plain CDMOrganisation.
        CDMOrganisation(name, id, rev, lastModified, originator, documentState)
    }

fun CDMOrganisation.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMOrganisation> =
    CDM.fromJson(json).flatMap {
        (it as? CDMOrganisation)?.asCDMValue ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(it.schema, CDMOrganisation.SCHEMA)
        )
    }

fun CDMOrganisation.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMOrganisation> = json
    .tryGetSchema()
    .flatMap { persistedSchema ->
        val schema = CDMOrganisation.SCHEMA
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val schemaVersion = CDMVersion.parse(schema.version)
        val same = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`

        // Accept only the same schema and class whose major version is not newer than the current one
        if (persistedVersion != null && schemaVersion != null && same && persistedVersion.major <= schemaVersion.major) {
            Recognised(CDMOrganisation.updateJson(json, persistedVersion))
        } else {
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, schema)
            )
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // _id is read with tryLookupElement while every other field uses an optional lookup,
            // so only _id has no null fallback here.
            CDMOrganisation(
                name = tryLookupOptionalElement("name")?.let { String.fromJson(it) },
                id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let {
                    CDMAuditData.fromJson(
                        it
                    )
                },
                originator = tryLookupOptionalObject("originator")?.let {
                    CDMAuditData.fromJson(
                        it
                    )
                },
                documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }

// No migrations are needed yet; the JSON is returned unchanged.
fun CDMOrganisation.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> = json
