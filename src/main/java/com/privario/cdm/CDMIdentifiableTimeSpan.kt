/*
 * Models a time span with a start and an end that belongs to another identifiable entity, and
 * converts it to and from JSON. The constructor hands ownership, revision, audit and
 * document-state fields to CDMOwnedEntity and keeps start and end itself. equals and hashCode
 * cover the same nine fields, schema included. toJson builds a map keyed by the Key constants, and
 * writeReplace routes Java serialization through that JSON text. fromJsonStrict checks the
 * persisted schema name, class and major version before reading fields, while fromJson relies on
 * the generic CDM parser and rejects any other entity type.
 */
package com.privario.cdm

import androidx.annotation.Keep
import java.io.Serializable

@Keep
open class  CDMIdentifiableTimeSpan : CDMOwnedEntity,
                                                                                Serializable
{
    // JSON field names written by toJson; fromJsonStrict reads the same names as string literals,
    // so renaming a key here means changing both places.
    object Key {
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
     * The id passed to super, seen with the narrower identifier type of this class.
     */
    @Suppress("UNCHECKED_CAST")
    override val id: CDMRootIdentifier<CDMIdentifiableTimeSpan>
        get() = super.id as CDMRootIdentifier<CDMIdentifiableTimeSpan>
    // Every instance reports the companion SCHEMA, whose version "1.3" sets the major-version
    // ceiling that fromJsonStrict checks persisted documents against.
    override val schema : CDMSchemaFor<CDMIdentifiableTimeSpan> = SCHEMA

    val start: CDMDateTime
    val end: CDMDateTime

    constructor(
        start: CDMDateTime,
        end: CDMDateTime,
        belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
        id: CDMRootIdentifier<CDMIdentifiableTimeSpan>,
        rev: String? = null,
        lastModified: CDMValue<CDMAuditData>? = null,
        originator: CDMValue<CDMAuditData>? = null,
        documentState: CDMEnumValue<CDMDocumentState>? = null
    ) : super(belongsTo, id, rev, lastModified, originator, documentState)
    {
        this.start = start
        this.end = end
    }

    /**
     * Equals
     *
     * @param other java.lang.Object?
     * @return boolean
     */
    override fun equals(other : Any?) : Boolean
    {
        if (this === other) return true
        // Comparing javaClass rather than using is means an instance of a subclass never equals a
        // plain CDMIdentifiableTimeSpan, even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMIdentifiableTimeSpan

        if (start != other.start) return false
        if (end != other.end) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if( lastModified != other.lastModified) return false
        if( originator != other.originator) return false
        if( documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * Hash code
     *
     * @return int
     */
    override fun hashCode(): Int
    {
        // Uses the same fields as equals, so equal objects get equal hashes; each null optional
        // field contributes 0 before the next multiply by 31.
        var result = start.hashCode()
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
     * To JSON
     *
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    override fun toJson() : Map<String, Any?>
    {
        // Null optional fields stay in the map as null entries rather than being dropped, so all
        // nine keys are always present.
        return mapOf(
            Key.START to start.toJson(),
            Key.END to end.toJson(),
            Key.BELONGS_TO to belongsTo.toJson(),
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),
            Key.DOCUMENT_STATE to documentState?.toJson(),
            Key.SCHEMA to schema.toJson())
    }

    /**
     * Write replace
     *
     * @return CDMSerialised<CDMIdentifiableTimeSpan>
     */
    override fun writeReplace() : Any
    {
        // Java serialization writes this CDMSerialised in place of the object: the raw JSON string
        // of toJson plus a type name naming which class the text holds.
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMIdentifiableTimeSpan")
    }

    companion object
    {
        private const val serialVersionUID = 1L
        val SCHEMA : CDMSchemaFor<CDMIdentifiableTimeSpan> = CDMSchemaFor("Privario", "Identifiable Time Span", "1.3")
    }
}

/**
 * CDM.fromJson may produce any entity type; a result that is not a CDMIdentifiableTimeSpan becomes
 * Unrecognised, keeping the input json and an IncompatibleSchema between the found schema and
 * SCHEMA.
 */
fun CDMIdentifiableTimeSpan.Companion.fromJson(json: JsonObject): CDMValue<CDMIdentifiableTimeSpan> =
    CDM.fromJson(json).flatMap {
        when (it) {
            is CDMIdentifiableTimeSpan -> it.asCDMValue
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMIdentifiableTimeSpan.SCHEMA))
        }
    }

/**
 * Returns the json unchanged for every source version, so any older document accepted by
 * fromJsonStrict is read exactly as stored.
 */
fun CDMIdentifiableTimeSpan.Companion.updateJson(json: JsonObject, fromSchemaVersion: CDMVersion): JsonObject {
    return json
}

fun CDMIdentifiableTimeSpan.Companion.fromJsonStrict(json: JsonObject): CDMValue<CDMIdentifiableTimeSpan> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        with(SCHEMA) {
            /* Test schema major version */
            val expectedSchemaVersion = CDMVersion.parse(version)
            val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)
            val compatibleSchemaName =
                persistedSchema.schema == schema && persistedSchema.`class` == `class`
            // Only the major part is compared against SCHEMA's "1.3": a persisted "1.0" or "1.9"
            // passes, "2.0" fails, and so does a version on either side for which parse returns
            // null.
            if (persistedSchemaVersion != null && expectedSchemaVersion != null && compatibleSchemaName && (persistedSchemaVersion.major <= expectedSchemaVersion.major)) {
                Recognised(
                    updateJson(
                        json,
                        persistedSchemaVersion
                    )
                )
            } else {
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(persistedSchema, SCHEMA)
                )
            }
        }
    }.flatMap { compatibileJson ->
        compatibileJson.parseJsonCdmValue {
            // start, end, belongsTo and _id go through tryLookupElement, while _rev, lastModified,
            // originator and documentState use optional lookups whose ?.let leaves the value null
            // when the lookup returns null.
            val start =
                CDMDateTime.fromJson((tryLookupElement("start")))
            val end =
                CDMDateTime.fromJson((tryLookupElement("end")))
            val belongsTo =
                CDMRootIdentifier.fromJson<CDMIdentifiableEntity>((tryLookupElement("belongsTo")))
            val id =
                CDMRootIdentifier.fromJson<CDMIdentifiableTimeSpan>((tryLookupElement("_id")))
            val rev = tryLookupOptionalElement("_rev")?.let({
                String.fromJson(it)
            })
            val lastModified =
                tryLookupOptionalObject("lastModified")?.let {
                    CDMAuditData.fromJson(it)
                }
            val originator =
                tryLookupOptionalObject("originator")?.let {
                    CDMAuditData.fromJson(it)
                }
            val documentState =
                tryLookupOptionalElement("documentState")?.let {
                    CDMDocumentState.fromJson(it)
                }
            CDMIdentifiableTimeSpan(start, end, belongsTo, id, rev, lastModified, originator, documentState)
        }
    }
}
