package com.privario.cdm

/**
 * Any entity CDM.fromJson recognises but of another type becomes Unrecognised with an
 * IncompatibleSchema, keeping the raw json so no data is lost.
 */
fun CDMRecipientCheckClinicalReview.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMRecipientCheckClinicalReview> =
    CDM.fromJson(json).flatMap { entity: CDMTypedEntity ->
        (entity as? CDMRecipientCheckClinicalReview)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMRecipientCheckClinicalReview.SCHEMA)
            )
    }

/**
 * Unlike fromJson, this checks the persisted schema itself and builds the entity field by field,
 * so it only accepts this exact schema and class.
 */
fun CDMRecipientCheckClinicalReview.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMRecipientCheckClinicalReview> =
    json
        .tryGetSchema()
        .flatMap { persistedSchema: CDMSchema ->
            val schema = CDMRecipientCheckClinicalReview.SCHEMA
            // Either version may fail to parse to null, and then the json is treated as
            // unrecognised rather than guessed at.
            val currentVersion = CDMVersion.parse(schema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Namespace and class must both match; a matching version alone is not enough.
            val isSameSchema = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
            // Readable only when written by the same schema with a major version no newer than the current one
            if (persistedVersion != null && currentVersion != null && isSameSchema &&
                persistedVersion.major <= currentVersion.major
            ) {
                // Older or equal major versions are passed through updateJson first so the field
                // parsing below always sees the current layout.
                Recognised(CDMRecipientCheckClinicalReview.updateJson(json, persistedVersion))
            } else {
                // Newer majors land here too, since their fields may have changed meaning.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
            }
        }
        .flatMap { compatibleJson: Map<String, Any?> ->
            compatibleJson.parseJsonCdmValue {
                // start, end, belongsTo and _id are required lookups; every other field is
                // optional and becomes null when absent.
                CDMRecipientCheckClinicalReview(
                    outcome = tryLookupOptionalElement("outcome")?.let { value ->
                        CDMRecipientCheckClinicalReviewOutcome.fromJson(value)
                    },
                    refReviewer = tryLookupOptionalElement("ref_Reviewer")?.let { value ->
                        CDMRootIdentifier.fromJson(value)
                    },
                    feedbackToRecipient = tryLookupOptionalElement("feedbackToRecipient")?.let { value ->
                        String.fromJson(value)
                    },
                    reviewerGivenName = tryLookupOptionalElement("reviewerGivenName")?.let { value ->
                        String.fromJson(value)
                    },
                    reviewerFamilyName = tryLookupOptionalElement("reviewerFamilyName")?.let { value ->
                        String.fromJson(value)
                    },
                    start = CDMDateTime.fromJson(tryLookupElement("start")),
                    end = CDMDateTime.fromJson(tryLookupElement("end")),
                    belongsTo = CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                    id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                    rev = tryLookupOptionalElement("_rev")?.let { value ->
                        String.fromJson(value)
                    },
                    lastModified = tryLookupOptionalObject("lastModified")?.let { value ->
                        CDMAuditData.fromJson(value)
                    },
                    originator = tryLookupOptionalObject("originator")?.let { value ->
                        CDMAuditData.fromJson(value)
                    },
                    documentState = tryLookupOptionalElement("documentState")?.let { value: Any ->
                        CDMDocumentState.fromJson(value)
                    }
                )
            }
        }

/**
 * Identity migration: every accepted version already matches the current layout, so json comes
 * back unchanged whatever fromSchemaVersion is.
 */
fun CDMRecipientCheckClinicalReview.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> =
    @Suppress("UNCHECKED_CAST")
    json as Map<String, Any?>

/**
 * Each argument defaults to the current value, so callers name only the fields they change.
 */
fun CDMRecipientCheckClinicalReview.copy(
    outcome: CDMEnumValue<CDMRecipientCheckClinicalReviewOutcome>? = this.outcome,
    refReviewer: CDMRootIdentifier<CDMPerson>? = this.refReviewer,
    feedbackToRecipient: String? = this.feedbackToRecipient,
    reviewerGivenName: String? = this.reviewerGivenName,
    reviewerFamilyName: String? = this.reviewerFamilyName,
    start: CDMDateTime = this.start,
    end: CDMDateTime = this.end,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMRecipientCheckClinicalReview> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMRecipientCheckClinicalReview =
    CDMRecipientCheckClinicalReview(
        outcome = outcome,
        refReviewer = refReviewer,
        feedbackToRecipient = feedbackToRecipient,
        reviewerGivenName = reviewerGivenName,
        reviewerFamilyName = reviewerFamilyName,
        start = start,
        end = end,
        belongsTo = belongsTo,
        id = id,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
