/*
 * CDMQuestionnaireItems is a questionnaire entity that holds an optional ordered list of owned
 * identifiers to other questionnaire elements, plus the name, media, ownership and audit fields it
 * passes to CDMQuestionnaireElement. Equality and hashing cover the same fields plus the schema,
 * so objects that compare equal always hash equally. toJson maps each field to a json key from
 * Key. writeReplace serialises the entity as that json in raw string form.
 */
package com.privario.cdm

/**
 * A questionnaire element that groups other questionnaire elements, referenced through [refItems].
 *
 * ## Serialisation:
 *
 * All CDM entities are json serialisable -- in this case, <i>CDMQuestionnaireItems</i>
 * is written via [writeReplace] as a [CDMSerialised] holding the raw json of [toJson].
 */
open class CDMQuestionnaireItems(
    val refItems: List<CDMOwnedIdentifier<CDMQuestionnaireElement>>? = null,
    name: CDMValue<CDMString>? = null,
    refNameMedia: CDMOwnedIdentifier<CDMMedia>? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMQuestionnaireItems>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMQuestionnaireElement(
    name, refNameMedia, belongsTo, id, rev, lastModified, originator, documentState
) {

    /**
     * Instances of this class always report SCHEMA; the strict json reader matches a persisted
     * schema against SCHEMA before parsing.
     */
    override val schema: CDMSchemaFor<CDMQuestionnaireItems> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals a plain
        // CDMQuestionnaireItems, even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMQuestionnaireItems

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

    override fun hashCode(): Int {
        // hashCode on a nullable value yields 0 for null, so a null refItems or name still hashes
        // without throwing.
        var result = refItems.hashCode()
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

    override fun toJson(): Map<String, Any?> {
        val m = mutableMapOf<String, Any?>()

        // Null fields are still stored under their key with a null value, and refItems keeps its
        // element order.
        m[Key.REF_ITEMS] = refItems?.map { it.toJson() }
        m[Key.NAME] = name?.toJson()
        m[Key.REF_NAME_MEDIA] = refNameMedia?.toJson()
        m[Key.BELONGS_TO] = belongsTo.toJson()
        m[Key.ID] = id.toJson()
        m[Key.REV] = rev
        m[Key.LAST_MODIFIED] = lastModified?.toJson()
        m[Key.ORIGINATOR] = originator?.toJson()
        m[Key.DOCUMENT_STATE] = documentState?.toJson()
        m[Key.SCHEMA] = schema.toJson()

        return m
    }

    /**
     * The strict json reader looks fields up by these same constants, so renaming a value stops
     * stored json from being read.
     */
    object Key {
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
     * The class name string travels with the json inside CDMSerialised.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMQuestionnaireItems")

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMQuestionnaireItems>(
            "Privario", "Questionnaire Element.Items", "1.0"
        )
    }
}
