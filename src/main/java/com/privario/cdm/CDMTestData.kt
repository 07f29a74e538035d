/*
 * Defines a test entity that adds an optional integer and an optional string to the owned-entity
 * base and ties every instance to the fixed SCHEMA descriptor. Equality and hashing both cover the
 * same nine values: the two own fields, the inherited ones and the schema. toJson writes each
 * value under its name from Key. Java serialization swaps the object for a CDMSerialised that
 * holds that JSON as a raw string.
 */
package com.privario.cdm

/**
 * Test entity holding an optional integer and an optional string value.
 */
open class CDMTestData(
    val intVal: Int? = DEFAULT_INT_VAL,
    val stringVal: String? = null,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<out CDMTestData>,
    rev: String? = null,
    lastModified: CDMValue<out CDMAuditData>? = null,
    originator: CDMValue<out CDMAuditData>? = null,
    documentState: CDMEnumValue<out CDMDocumentState>? = null
) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {

    override val schema: CDMSchemaFor<CDMTestData> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Classes must match exactly, so an instance of a subclass never equals a plain
        // CDMTestData, even when every value is identical.
        if (javaClass != other?.javaClass) return false

        other as CDMTestData

        if (intVal != other.intVal) return false
        if (stringVal != other.stringVal) return false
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
     * Mixes the same values that equals compares, in the same order, so equal objects get equal
     * hashes; each null value contributes 0.
     */
    override fun hashCode(): Int {
        var result = intVal?.hashCode() ?: 0
        result = 31 * result + (stringVal?.hashCode() ?: 0)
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
     * Null values are stored as null entries rather than left out, so the map always holds all
     * nine keys, and nested values are converted through their own toJson.
     */
    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()
        json[Key.INT_VAL] = intVal
        json[Key.STRING_VAL] = stringVal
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
     * Java serialization calls this and writes the returned CDMSerialised in place of this object,
     * tagged with the type name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMTestData")

    companion object {
        private const val serialVersionUID: Long = 1

        val DEFAULT_INT_VAL: Int = 0

        // Shared by every instance; fromJsonStrict checks a persisted schema's name, class and
        // version against this one.
        val SCHEMA = CDMSchemaFor<CDMTestData>("Privario", "Test Data", "1.3")
    }

    object Key {
        const val INT_VAL = "intVal"
        const val STRING_VAL = "stringVal"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
}
