package com.privario.cdm

/**
 * Produces a copy of the supplied [CDMClinicalAnnotation] with the specified values.
 */
fun CDMClinicalAnnotation.copy(
    refTarget: CDMOwnedIdentifier<CDMOwnedEntity>? = this.refTarget,
    text: String? = this.text,
    context: String? = this.context,
    dateTime: CDMDateTime = this.dateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMClinicalAnnotation> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
) = CDMClinicalAnnotation(
    refTarget, text, context, dateTime, belongsTo, id, rev, lastModified, originator, documentState
)

/**
 * Updates JSON persisted with an older schema version to the current structure; the JSON is
 * currently returned unchanged.
 */
fun CDMClinicalAnnotation.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
) = json

/**
 * Attempts to parse/decode a [CDMClinicalAnnotation] from the supplied JSON.
 * @param json [Map<[String], [Any?]>] from which [CDMClinicalAnnotation] is to be decoded.
 * @return where the JSON can be decoded to a [CDMClinicalAnnotation], a [Recognised] value
 * containing said [CDMClinicalAnnotation] value; where the JSON is of a different schema or
 * definition, an [Unrecognised] value containing the raw/parsed JSON is returned.
 */
fun CDMClinicalAnnotation.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMClinicalAnnotation> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMClinicalAnnotation)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, SCHEMA)
            )
    }

/**
 * Attempts to parse/decode a [CDMClinicalAnnotation] from the supplied JSON, checking that the
 * persisted schema is compatible with the current schema/definition as checked by:
 * @see CDMClinicalAnnotation.SCHEMA.isCompatibleWith
 *
 * @param json [Map<[String], [Any?]>] from which [CDMClinicalAnnotation] is to be decoded.
 * @return a [Recognised] value containing the decoded [CDMClinicalAnnotation]; where the schema
 * is incompatible, an [Unrecognised] value containing the raw JSON.
 */
fun CDMClinicalAnnotation.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMClinicalAnnotation> =
    json.tryGetSchema().flatMap { schemaParsed ->
        val persistedVersion = CDMVersion.parse(schemaParsed.version)
        // An unparsable version string counts as incompatible even when the schema would otherwise
        // match.
        when {
            // Compatible JSON is passed through updateJson with the persisted version before
            // decoding; it returns the map unchanged at present.
            persistedVersion != null && SCHEMA isCompatibleWith schemaParsed ->
                Recognised(updateJson(json, persistedVersion))
            else ->
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(schemaParsed, SCHEMA)
                )
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Decoding runs inside parseJsonCdmValue, so a lookup or conversion that cannot
            // produce a value is reported through the returned CDMValue.
            CDMClinicalAnnotation(
                refTarget = tryLookupOptionalElement(CDMClinicalAnnotation.Key.REF_TARGET)
                    ?.let {
                        // An absent reference target key gives null, not a failure; the other
                        // optional lookups follow the same rule.
                        CDMOwnedIdentifier.fromJson(it)
                    },
                text = tryLookupOptionalElement(CDMClinicalAnnotation.Key.TEXT)?.let {
                    // Text is optional, so a document with no text entry still decodes with text
                    // as null.
                    String.fromJson(it)
                },
                context = tryLookupOptionalElement(CDMClinicalAnnotation.Key.CONTEXT)
                    ?.let {
                        // Context is handled like text: no entry gives null.
                        String.fromJson(it)
                    },
                dateTime = CDMDateTime.fromJson(tryLookupElement(CDMClinicalAnnotation.Key.DATE_TIME)),
                belongsTo = CDMRootIdentifier.fromJson(tryLookupElement(CDMClinicalAnnotation.Key.BELONGS_TO)),
                id = CDMRootIdentifier.fromJson(tryLookupElement(CDMClinicalAnnotation.Key.ID)),
                rev = tryLookupOptionalElement(CDMClinicalAnnotation.Key.REV)?.let {
                    // The revision is optional, so a document saved without one still decodes.
                    // dateTime, belongsTo and id above use tryLookupElement because they are
                    // required.
                    String.fromJson(it)
                },
                lastModified = tryLookupOptionalObject(
                    CDMClinicalAnnotation.Key.LAST_MODIFIED
                )?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject(
                    CDMClinicalAnnotation.Key.ORIGINATOR
                )?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement(
                    CDMClinicalAnnotation.Key.DOCUMENT_STATE
                )?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }
