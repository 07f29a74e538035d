package com.privario.cdm

/**
 * Rebuilds the entity with any subset of fields replaced, keeping the runtime subtype so that a
 * consent subtype is not flattened into a plain CDMConsent.
 */
fun CDMConsent.copy(status: CDMEnumValue<CDMConsentStatus>? = this.status,
                    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
                    id: CDMRootIdentifier<CDMConsent> = this.id,
                    rev: String? = this.rev,
                    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
                    originator: CDMValue<CDMAuditData>? = this.originator,
                    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState): CDMConsent {
    return when (this) {
        is CDMClinicalDataUploadConsent -> {
            // The subtype's own copy needs an identifier typed to the subtype, so the id is
            // re-wrapped from its raw value rather than passed through.
            copy(status, belongsTo, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
        }
        else -> {
            // Any other subtype falls back to the base class here, losing its subtype-specific
            // fields.
            CDMConsent(status,
                    belongsTo,
                    id,
                    rev,
                    lastModified,
                    originator,
                    documentState)
        }
    }
}

/**
 * Parses through the generic entity reader, then reports a JSON document of any other entity kind
 * as unrecognised with both schemas, rather than failing.
 */
fun CDMConsent.Companion.fromJson(json: JsonMap): CDMValue<CDMConsent> {
    return CDM.fromJson(json).flatMap { cdm ->
        (cdm as? CDMConsent)?.asCDMValue
                ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(cdm.schema, CDMConsent.SCHEMA))
    }
}

fun CDMConsent.Companion.fromJsonStrict(json: JsonMap): CDMValue<CDMConsent> {
    // A document without a readable schema never reaches field parsing; the failure from
    // tryGetSchema passes straight through.
    return json.tryGetSchema()
            .flatMap { persistedSchema ->
                val schema = CDMConsent.SCHEMA
                // Either version may fail to parse to null, and in that case the document is
                // rejected as incompatible.
                val currentVersion = CDMVersion.parse(schema.version)
                val persistedVersion = CDMVersion.parse(persistedSchema.version)
                // Schema family and class must both match; the version alone is not enough to
                // accept the document.
                val isSameSchema = persistedSchema.schema == schema.schema &&
                        persistedSchema.`class` == schema.`class`
                // Only schemas of the same kind whose major version is not newer than ours can be read
                if (persistedVersion != null && currentVersion != null && isSameSchema &&
                        persistedVersion.major <= currentVersion.major) {
                    // Older or same-major documents are passed through updateJson so that upgrades
                    // can be applied before field parsing.
                    Recognised(CDMConsent.updateJson(json, persistedVersion))
                } else {
                    Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
                }
            }
            .flatMap { compatibleJson ->
                compatibleJson.parseJsonCdmValue { obj ->
                    CDMConsent(
                            status = obj.tryLookupOptionalElement("status")?.let(CDMConsentStatus.Companion::fromJson),
                            belongsTo = obj.tryLookupElement("belongsTo").let(CDMRootIdentifier.Companion::fromJson),
                            id = obj.tryLookupElement("_id").let(CDMRootIdentifier.Companion::fromJson),
                            rev = obj.tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                            lastModified = obj.tryLookupOptionalObject("lastModified")?.let(CDMAuditData.Companion::fromJson),
                            originator = obj.tryLookupOptionalObject("originator")?.let(CDMAuditData.Companion::fromJson),
                            documentState = obj.tryLookupOptionalElement("documentState")?.let(CDMDocumentState.Companion::fromJson)
                    )
                }
            }
}

/**
 * Currently an identity step: every accepted version is read as it is, so a schema change that
 * alters fields must add its conversion here.
 */
fun CDMConsent.Companion.updateJson(json: JsonMap, fromSchemaVersion: CDMVersion): JsonMap {
    return json
}
