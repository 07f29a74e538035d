/*
 * Models a clinical annotation: a clinical observation with an optional reference target, text and
 * context added on top of the fields passed to CDMClinicalObservation. equals and hashCode cover
 * the same eleven values, schema included. toJson builds a map under the names in Key, and
 * writeReplace serialises that map as a raw JSON string wrapped in CDMSerialised. The companion
 * SCHEMA is the schema that every instance of this class reports.
 */
package com.privario.cdm

/**
 * Represents a clinical annotation.
 *
 * @property refTarget Reference target owned identifier.
 * @property text Text of the annotation.
 * @property context Context of the annotation.
 */
open class CDMClinicalAnnotation(
    val refTarget: CDMOwnedIdentifier<CDMOwnedEntity>? = null,
    val text: String? = null,
    val context: String? = null,

    dateTime: CDMDateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,

    override val id: CDMRootIdentifier<CDMClinicalAnnotation>,
    rev: String? = null,

    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMClinicalObservation(dateTime, belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * Shared companion value; toJson writes it under the schema key, and fromJsonStrict checks
     * persisted schemas against it.
     */
    override val schema: CDMSchemaFor<CDMClinicalAnnotation> = SCHEMA

    /**
     * @return true if other is an equal [CDMClinicalAnnotation] instance of the same class
     */
    override fun equals(other: Any?) =
        this === other ||
            (other?.takeIf { it.javaClass == this@CDMClinicalAnnotation.javaClass } as? CDMClinicalAnnotation)?.let { annotation ->
                val result = with(annotation) {
                    // Inside with(annotation), unqualified names refer to the other instance and
                    // qualified ones to the receiver; the javaClass check means a subclass
                    // instance never equals a base one.
                    this@CDMClinicalAnnotation.refTarget == refTarget &&
                        this@CDMClinicalAnnotation.text == text &&
                        this@CDMClinicalAnnotation.context == context &&
                        this@CDMClinicalAnnotation.dateTime == dateTime &&
                        this@CDMClinicalAnnotation.belongsTo == belongsTo &&
                        this@CDMClinicalAnnotation.id == id &&
                        this@CDMClinicalAnnotation.rev == rev &&
                        this@CDMClinicalAnnotation.lastModified == lastModified &&
                        this@CDMClinicalAnnotation.originator == originator &&
                        this@CDMClinicalAnnotation.documentState == documentState &&
                        this@CDMClinicalAnnotation.schema == schema
                }
                result
            } ?: false

    /**
     * Calculates hash code for equality comparison
     */
    override fun hashCode(): Int {
        // Folds the fields equals compares, treating null as 0; with refTarget, text and context
        // all null the result is still 0 after three steps, so dateTime's hash contributes first.
        var result = refTarget?.hashCode() ?: 0
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (context?.hashCode() ?: 0)
        result = 31 * result + dateTime.hashCode()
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
     * Converts this [CDMClinicalAnnotation] to JSON using the appropriate fields.
     */
    override fun toJson(): MutableMap<String, Any?> {
        // A new map on each call; absent optional fields become explicit null entries, so every
        // Key name is present.
        val json: MutableMap<String, Any?> = mutableMapOf()
        json[Key.REF_TARGET] = refTarget?.toJson()
        json[Key.TEXT] = text
        json[Key.CONTEXT] = context
        json[Key.DATE_TIME] = dateTime.toJson()
        json[Key.BELONGS_TO] = belongsTo.toJson()
        json[Key.ID] = id.toJson()
        json[Key.REV] = rev
        json[Key.LAST_MODIFIED] = lastModified?.toJson()
        json[Key.ORIGINATOR] = originator?.toJson()
        json[Key.DOCUMENT_STATE] = documentState?.toJson()
        json[Key.SCHEMA] = schema.toJson()
        return json
    }

    /**
     * Converts the class to a serialised instance
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMClinicalAnnotation")

    /**
     * Persisted field names read by fromJsonStrict; renaming one stops previously written JSON
     * from parsing that field.
     */
    object Key {
        const val REF_TARGET = "ref_Target"
        const val TEXT = "text"
        const val CONTEXT = "context"
        const val DATE_TIME = "dateTime"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    companion object {
        /**
         * Java serialisation goes through writeReplace, so the stream holds the JSON string rather
         * than these fields.
         */
        private const val serialVersionUID = 1L
        /**
         * fromJsonStrict accepts JSON only when its version parses and this schema
         * isCompatibleWith the persisted one.
         */
        val SCHEMA: CDMSchemaFor<CDMClinicalAnnotation> =
            CDMSchemaFor<CDMClinicalAnnotation>(
                "Privario",
                "Clinical Observation.Annotation",
                "1.0"
            )
    }
}
