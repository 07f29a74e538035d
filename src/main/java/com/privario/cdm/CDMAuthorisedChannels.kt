/*
 * Holds the channels available to a user together with the ownership, revision and audit fields
 * passed up to CDMOwnedEntity, and turns them into a JSON map whose keys come from Key. The equals
 * and hashCode methods cover the same fields plus schema, so equal instances hash alike. Java
 * serialisation goes through writeReplace, which swaps the object for a CDMSerialised holding the
 * JSON text and a type name.
 */
package com.privario.cdm

/**
 * Defines a [CDMEntity] list of channels that are available to a user. The list is stored under the "channels"
 * (CHANNELS) key.
 */
open class CDMAuthorisedChannels(
    val channels: List<CDMValue<CDMDataChannel>> = DEFAULT_CHANNELS,
    val refUser: CDMRootIdentifier<CDMIdentifiableEntity>? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMAuthorisedChannels>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * These strings are the field names that toJson writes, so changing a value changes the stored
     * format, including the mixed-case "ref_User".
     */
    @Suppress("PRIVATE")
    object Key {
        const val CHANNELS = "channels"
        const val REF_USER = "ref_User"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    /**
     * The [CDMSchemaFor] this entity belongs to.
     */
    override val schema: CDMSchemaFor<CDMAuthorisedChannels> = SCHEMA

    /**
     * Indicates whether some other [Any] is "equal to" this one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class comparison means an instance of a subclass of this open class never
        // equals a plain CDMAuthorisedChannels, even with identical fields.
        if (javaClass != other?.javaClass) return false

        // After the class check above, this cast cannot fail, and it lets other's fields be read
        // directly below.
        other as CDMAuthorisedChannels

        return channels == other.channels &&
            refUser == other.refUser &&
            belongsTo == other.belongsTo &&
            id == other.id &&
            rev == other.rev &&
            lastModified == other.lastModified &&
            originator == other.originator &&
            documentState == other.documentState &&
            schema == other.schema
    }

    /**
     * Returns a hash code value for [CDMAuthorisedChannels].
     */
    override fun hashCode(): Int {
        // Each step multiplies by 31 before adding the next field, and a null field adds 0, so
        // field order matters.
        var result = channels.hashCode()
        result = 31 * result + (refUser?.hashCode() ?: 0)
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
     * Returns a JSON-based [Map] representation of this instance.
     */
    override fun toJson() = mapOf(
        Key.CHANNELS to channels.map { it.toJson() },

        Key.REF_USER to refUser?.toJson(),
        Key.BELONGS_TO to belongsTo.toJson(),
        Key.ID to id.toJson(),
        Key.REV to rev,
        Key.LAST_MODIFIED to lastModified?.toJson(),
        Key.ORIGINATOR to originator?.toJson(),
        Key.DOCUMENT_STATE to documentState?.toJson(),

        Key.SCHEMA to schema.toJson()
    )

    companion object {

        /**
         * Describes the valid [CDMSchemaFor] for [CDMAuthorisedChannels].
         */
        val SCHEMA = CDMSchemaFor<CDMAuthorisedChannels>(
            `class` = "Authorised Channels",
            schema = "Privario",
            version = "1.1"
        )

        /**
         * The default set of channels: an empty list.
         */
        val DEFAULT_CHANNELS: List<CDMValue<CDMDataChannel>> = emptyList()

        @Suppress("unused")
        private const val serialVersionUID: Long = 1L
    }

    /**
     * The object written to the stream is the JSON string tagged "CDMAuthorisedChannels". Any
     * field missing from toJson is therefore lost when the object is serialised.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMAuthorisedChannels")

}
