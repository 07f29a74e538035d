package com.privario.cdm

/**
 * A Clinical Review performed during [CDMRecipientCheck] to capture any feedback that
 * is to be provided to the CI Recipient.
 *
 * This entity extends [CDMClinicalEncounter] to reuse its header information such as who the encounter belongs to,
 * who created the encounter, when the encounter started and finished.
 *
 * @property outcome Summary of outcome, if complete.
 *
 * @property refReviewer The [CDMPerson] who performed the review.
 *
 * @property feedbackToRecipient Feedback to be provided to the recipient based on what was discussed in the Clinical Review.
 *
 * @property reviewerGivenName The given name of the reviewer who performed the clinical review.
 *
 * @property reviewerFamilyName The family name of the reviewer who performed the clinical review.
 *
 * @property start Start time of this Encounter.
 * @property end End time of this Encounter.
 * @property belongsTo [CDMIdentifiableEntity.id] that this Encounter belongs to.
 *
 * @property id Unique ID of this Document.
 * @property rev Optional revision string.
 *
 * @property lastModified When this Document was last modified. It should be updated everytime something in the Document changes.
 *
 * @property originator Information about the [CDMUser] or [CDMApplication] that originates this Document.
 * @property documentState Enum for the current state of the document.
 */
open class CDMRecipientCheckClinicalReview(
    val outcome: CDMEnumValue<CDMRecipientCheckClinicalReviewOutcome>? = null,
    val refReviewer: CDMRootIdentifier<CDMPerson>? = null,
    val feedbackToRecipient: String? = null,
    val reviewerGivenName: String? = null,
    val reviewerFamilyName: String? = null,
    start: CDMDateTime,
    end: CDMDateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    id: CDMRootIdentifier<CDMRecipientCheckClinicalReview>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
):
    CDMClinicalEncounter(
        start,
        end,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )
{
    /**
     * The override narrows the inherited id to this type, so decoders and copies keep the concrete
     * identifier type.
     */
    override val id: CDMRootIdentifier<CDMRecipientCheckClinicalReview> = id

    /**
     * Each instance reports this class's schema. That schema is written by toJson and compared in
     * equals, so a subclass would need to supply its own.
     */
    override val schema: CDMSchemaFor<CDMRecipientCheckClinicalReview> = SCHEMA

    /**
     * These are the JSON member names used on the wire. Changing one breaks reading documents that
     * were already stored.
     */
    object Key {
        const val OUTCOME = "outcome"

        const val REF_REVIEWER = "ref_Reviewer"
        const val FEEDBACK_TO_RECIPIENT = "feedbackToRecipient"
        const val REVIEWER_GIVEN_NAME = "reviewerGivenName"
        const val REVIEWER_FAMILY_NAME = "reviewerFamilyName"
        const val START = "start"

        const val END = "end"

        const val BELONGS_TO = "belongsTo"

        const val ID = "_id"
        const val REV = "_rev"

        const val LAST_MODIFIED = "lastModified"

        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"

        const val SCHEMA = "schema"
    }

    /**
     * Compare the current CDMRecipientCheckClinicalReview for value-equality with another.
     *
     * @param other The other CDMRecipientCheckClinicalReview to check for value-equality with this one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Comparing the runtime class stops an instance of an open subclass from equalling a base
        // instance with the same fields, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMRecipientCheckClinicalReview

        if (outcome != other.outcome) return false

        if (refReviewer != other.refReviewer) return false
        if (feedbackToRecipient != other.feedbackToRecipient) return false
        if (reviewerGivenName != other.reviewerGivenName) return false
        if (reviewerFamilyName != other.reviewerFamilyName) return false
        if (start != other.start) return false
        if (end != other.end) return false

        if (belongsTo != other.belongsTo) return false

        if (id != other.id) return false
        if (rev != other.rev) return false

        if (lastModified != other.lastModified) return false

        if (originator != other.originator) return false
        if (documentState != other.documentState) return false

        // The schema is compared as well, so two objects with the same fields but different schema
        // versions are not equal.
        if (schema != other.schema) return false

        return true
    }

    /**
     * Returns the hash code of this CDMRecipientCheckClinicalReview instance.
     *
     * @return A signed integer hash code.
     */
    override fun hashCode(): Int {
        // A nullable field contributes 0 when it is null, and each step multiplies the running
        // total by 31. For example, with only start present, the result ends up as
        // start.hashCode() multiplied by a power of 31, with the other terms added in.
        var result = 0
        result = 31 * result + (outcome?.hashCode() ?: 0)

        result = 31 * result + (refReviewer?.hashCode() ?: 0)

        result = 31 * result + (feedbackToRecipient?.hashCode() ?: 0)
        result = 31 * result + (reviewerGivenName?.hashCode() ?: 0)
        result = 31 * result + (reviewerFamilyName?.hashCode() ?: 0)
        result = 31 * result + start.hashCode()
        result = 31 * result + end.hashCode()

        result = 31 * result + belongsTo.hashCode()

        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)

        result = 31 * result + (lastModified?.hashCode() ?: 0)

        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)

        result = 31 * result + schema.hashCode()

        return result
    }

    /**
     * Return a JsonObject representing this CDMRecipientCheckClinicalReview instance.
     *
     * @return A [JsonObject] describing this CDMRecipientCheckClinicalReview.
     */
    override fun toJson(): JsonObject {
        // Null optional values are still stored under their keys, so absent fields appear as JSON
        // null rather than being left out.
        val result = mutableMapOf<String, Any?>()
        result[Key.OUTCOME] = outcome?.toJson()

        result[Key.REF_REVIEWER] = refReviewer?.toJson()
        result[Key.FEEDBACK_TO_RECIPIENT] = feedbackToRecipient
        result[Key.REVIEWER_GIVEN_NAME] = reviewerGivenName
        result[Key.REVIEWER_FAMILY_NAME] = reviewerFamilyName
        result[Key.START] = start.toJson()
        result[Key.END] = end.toJson()
        result[Key.BELONGS_TO] = belongsTo.toJson()
        result[Key.ID] = id.toJson()
        result[Key.REV] = rev
        result[Key.LAST_MODIFIED] = lastModified?.toJson()
        result[Key.ORIGINATOR] = originator?.toJson()
        result[Key.DOCUMENT_STATE] = documentState?.toJson()
        // The schema is always written, so fromJsonStrict can check the name and version when the
        // document is read back.
        result[Key.SCHEMA] = schema.toJson()

        return result
    }

    companion object {
        /**
         * The serialization ID stays fixed because the serialized form is the JSON string, not the
         * field layout.
         */
        private const val serialVersionUID: Long = 1L

        /**
         * The schema version is "1.1", so stored documents with major version 1 pass the strict
         * decode check.
         */
        val SCHEMA: CDMSchemaFor<CDMRecipientCheckClinicalReview> = CDMSchemaFor("Privario","Clinical Encounter.Recipient Check Review","1.1");
    }

    /**
     * Java serialization goes through the JSON form. The class name is stored alongside it so the
     * right decoder can be chosen when the object is read back.
     */
    override fun writeReplace(): Any {
        // Serialise via JSON as a JSON String value
        val value = toJson().toRawJson().toRawString()

        return CDMSerialised(value, "CDMRecipientCheckClinicalReview")
    }
}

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
