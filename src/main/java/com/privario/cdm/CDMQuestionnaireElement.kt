package com.privario.cdm

open class CDMQuestionnaireElement(
    /**
     * The name of the question, item or supplementary statement as displayed when listed in a
    questionnaire document.
     */
    val name: CDMValue<CDMString>? = null,
    /**
     *     A reference to a media document containing the short name of the question, item or
    supplementary statement.
     */
    val refNameMedia: CDMOwnedIdentifier<CDMMedia>? = null,
    /**
     *     The parent document to which this questionnaire element belongs.
     */
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    /**
     *     The document id.
     */
    override val id: CDMRootIdentifier<CDMQuestionnaireElement>,
    /**
     *     The document revision.
     */
    rev: String? = null,
    /**
     *     The audit data for the last/current save of the document
     */
    lastModified: CDMValue<CDMAuditData>? = null,
    /**
     *     The audit data associated with the creation of the document
     */
    originator: CDMValue<CDMAuditData>? = null,
    /**
     *     The document status.
     */
    documentState: CDMEnumValue<CDMDocumentState>? = null)
    : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * Every instance reports the shared schema, which toJson writes out and fromJsonStrict checks
     * on the way back in.
     */
    override val schema: CDMSchemaFor<CDMQuestionnaireElement> = SCHEMA

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMQuestionnaireElement>("Privario", "Questionnaire Element", "1.0")
    }

    object Key {

        const val NAME = "name"
        /**
         * This key is spelt differently from the property name, so stored documents must keep this
         * exact spelling.
         */
        const val REF_NAME_MEDIA = "ref_NameMedia"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    /**
     * Equality also requires the same runtime class, so a subclass instance never equals a plain
     * element even when every shared field matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMQuestionnaireElement

        if (name != other.name) return false
        if (refNameMedia != other.refNameMedia) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * Hashes the same fields that equals compares, with null counting as zero, so equal elements
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (refNameMedia?.hashCode() ?: 0)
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
     * Optional fields that are null stay in the map as null values rather than being dropped, so
     * every key is always present.
     */
    override fun toJson(): Map<String, Any?> {
        return mapOf(
            Key.NAME to name?.toJson(),
            Key.REF_NAME_MEDIA to refNameMedia?.toJson(),
            Key.BELONGS_TO to belongsTo.toJson(),
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),
            Key.DOCUMENT_STATE to documentState?.toJson(),
            Key.SCHEMA to schema.toJson(),
        )
    }

    /**
     * Java serialisation writes the JSON text and type name in place of the object graph, so the
     * field layout of this class never becomes part of the serialised form.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(),
        "CDMQuestionnaireElement"
    )
}
