package com.privario.cdm

/**
 * Every field defaults to this instance's value, so callers name only the fields they change and
 * everything else carries over unchanged.
 */
fun CDMClinicalPhotoset.copy(
    locus: CDMEnumValue<CDMLocus>? = this.locus,
    items: List<CDMValue<CDMClinicalPhotograph>>? = this.items,
    dateTime: CDMDateTime = this.dateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMClinicalPhotoset> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState,
): CDMClinicalPhotoset =
    CDMClinicalPhotoset(locus, items, dateTime, belongsTo, id, rev, lastModified, originator, documentState)

/**
 * Parses through the generic CDM reader and narrows the result to this type; any other recognised
 * entity becomes Unrecognised with its own schema reported against this one.
 */
fun CDMClinicalPhotoset.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMClinicalPhotoset> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMClinicalPhotoset)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMClinicalPhotoset.SCHEMA)
            )
    }

fun CDMClinicalPhotoset.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMClinicalPhotoset> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val schema = CDMClinicalPhotoset.SCHEMA
            // Either version may fail to parse and give null, which makes the schema incompatible
            // instead of throwing.
            val currentVersion = CDMVersion.parse(schema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            val isSameClass = persistedSchema.schema == schema.schema &&
                persistedSchema.`class` == schema.`class`
            // Only the same schema and class with a major version not newer than the current one is accepted
            if (persistedVersion != null && currentVersion != null && isSameClass &&
                persistedVersion.major <= currentVersion.major
            ) {
                // Older minor or major versions pass through updateJson before field parsing, so
                // migrations belong there.
                Recognised(CDMClinicalPhotoset.updateJson(json, persistedVersion))
            } else {
                // The original json is kept in the Unrecognised result, so nothing read is lost.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // Argument order must match the constructor; "_id" and "_rev" are the persisted
                // key names for id and rev.
                CDMClinicalPhotoset(
                    tryLookupOptionalElement("locus")?.let { CDMLocus.fromJson(it) },
                    tryLookupOptionalObjectArray("items")?.map { item ->
                        item?.let { CDMClinicalPhotograph.fromJson(it) } ?: Recognised(null)
                    },
                    CDMDateTime.fromJson(tryLookupElement("dateTime")),
                    CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                    CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                    tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                    tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                    tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                    tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
                )
            }
        }

/**
 * No migrations exist yet, so json is returned unchanged for every version.
 */
fun CDMClinicalPhotoset.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> = json
