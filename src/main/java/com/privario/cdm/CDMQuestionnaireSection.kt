/*
 * Models a questionnaire section: a group of questionnaire elements, referenced through refItems,
 * that adds instruction text and an optional detail image to the fields it inherits from
 * CDMQuestionnaireItems. Equality, hashing and JSON output all cover the same twelve values: the
 * two section fields, every inherited field, and the schema. The JSON map from toJson is also the
 * form used for Java serialization, because writeReplace turns that map into raw JSON text tagged
 * with the type name.
 */
package com.privario.cdm

/**
 * Items are collections of other items, that allow for collections, choices or groups of items to
 * be built

 * * {
 * * "detailText": "CDMString",
 * * "ref_Items": "CDMQuestionnaireElement"
 * * }
 *
 */
open class CDMQuestionnaireSection constructor(
    detailText: CDMValue<out CDMString>? = null,
    refDetailMedia: CDMOwnedIdentifier<out CDMMedia>? = null,
    refItems: List<CDMOwnedIdentifier<out CDMQuestionnaireElement>>? = null,
    name: CDMValue<out CDMString>? = null,
    refNameMedia: CDMOwnedIdentifier<out CDMMedia>? = null,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<out CDMQuestionnaireSection>,
    rev: String? = null,
    lastModified: CDMValue<out CDMAuditData>? = null,
    originator: CDMValue<out CDMAuditData>? = null,
    documentState: CDMEnumValue<out CDMDocumentState>? = null
) : CDMQuestionnaireItems(
    refItems,
    name, refNameMedia, belongsTo, id, rev, lastModified, originator, documentState
) {
    /**
     * Every instance of this class reports the shared companion SCHEMA object.
     */
    override val schema: CDMSchemaFor<out CDMQuestionnaireSection> = SCHEMA

    /** Multi-lingual human readable instruction text (possibly formatted) */ 
    val detailText: CDMValue<out CDMString>? = detailText


    /** Optional image reference, where the link corresponds to a [CDMMedia] identifier (id) */
    val refDetailMedia: CDMOwnedIdentifier<out CDMMedia>? = refDetailMedia

    /**
     * Both objects must have the same runtime class, so a subclass instance never equals a plain
     * section, even with identical field values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CDMQuestionnaireSection
        if (detailText != other.detailText) return false
        if (refDetailMedia != other.refDetailMedia) return false
        if (refItems != other.refItems) return false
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
     * Folds each value with multiplier 31, in the same order as equals, so objects that are equal
     * hash the same. Null fields add 0 through Kotlin's null-safe hashCode.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + detailText.hashCode()
        result = 31 * result + refDetailMedia.hashCode()
        result = 31 * result + refItems.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + refNameMedia.hashCode()
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + rev.hashCode()
        result = 31 * result + lastModified.hashCode()
        result = 31 * result + originator.hashCode()
        result = 31 * result + documentState.hashCode()
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Missing optional fields are not dropped: they stay in the map as null values under their
     * keys. refItems is converted one element at a time, and rev is written as a plain string.
     */
    override fun toJson(): Map<String, Any?> = mapOf(
        Key.DETAIL_TEXT to detailText?.toJson(),
        Key.REF_DETAIL_MEDIA to refDetailMedia?.toJson(),
        Key.REF_ITEMS to refItems?.map { it.toJson() },
        Key.NAME to name?.toJson(),
        Key.REF_NAME_MEDIA to refNameMedia?.toJson(),
        Key.BELONGS_TO to belongsTo.toJson(),
        Key.ID to id.toJson(),
        Key.REV to rev,
        Key.LAST_MODIFIED to lastModified?.toJson(),
        Key.ORIGINATOR to originator?.toJson(),
        Key.DOCUMENT_STATE to documentState?.toJson(),
        Key.SCHEMA to schema.toJson()
    )

    /**
     * These are the JSON field names used by toJson. The id and rev keys carry a leading
     * underscore.
     */
    object Key {
        const val DETAIL_TEXT = "detailText"
        const val REF_DETAIL_MEDIA = "ref_DetailMedia"
        const val REF_ITEMS = "ref_Items"
        const val NAME = "name"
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
     * Java serialization writes the returned object in place of this one, so the stream holds JSON
     * text and a type name instead of the fields.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMQuestionnaireSection")

    companion object {
        // Java serialization reads this field by reflection, so it is never referenced in code.
        @Suppress("unused")
        private const val serialVersionUID: Long = 1L

        // Built once and shared by all instances. Through schema it takes part in equals, hashCode
        // and toJson.
        val SCHEMA = CDMSchemaFor<CDMQuestionnaireSection>("Privario", "Questionnaire Element.Items.Section", "1.0")
    }
}
