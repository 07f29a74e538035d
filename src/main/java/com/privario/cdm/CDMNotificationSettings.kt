/*
 * Models a notification settings document owned by another entity, holding only the shared
 * identity, revision, audit and state fields plus a fixed schema. equals, hashCode and toJson all
 * cover the same seven values, and toJson writes them under the names in Key. Java serialisation
 * goes through writeReplace, which sends that JSON as a raw string tagged with the class name.
 */
package com.privario.cdm

open class CDMNotificationSettings(
        belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
        id: CDMRootIdentifier<out CDMNotificationSettings>,
        rev: String? = null,
        lastModified: CDMValue<CDMAuditData>? = null,
        originator: CDMValue<CDMAuditData>? = null,
        documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {
    /**
     * The constructor accepts an identifier of any subtype; this cast only narrows the declared
     * generic type and is not checked at runtime.
     */
    override val id = id as CDMRootIdentifier<CDMNotificationSettings>
    override val schema = SCHEMA


    companion object {
        private const val serialVersionUID: Long = 1L

        val SCHEMA = CDMSchemaFor<CDMNotificationSettings>(
                schema = "Privario",
                `class` = "Notification Settings",
                version = "1.0")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact runtime classes means a subclass instance never equals a base instance,
        // even when all shared fields match.
        if (javaClass != other?.javaClass) return false

        other as CDMNotificationSettings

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
        // Starting from 0 makes the first step just belongsTo's hash. Each null field adds 0 but
        // still shifts earlier values by a factor of 31, so field order matters, and overflow
        // wraps as plain Int arithmetic.
        var result = 0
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
     * The LinkedHashMap keeps the key order shown, and absent optional fields become null entries
     * rather than being left out.
     */
    override fun toJson(): Json =
            linkedMapOf<String, Any?>(Key.BELONGS_TO to belongsTo.toJson(),
                    Key.ID to id.toJson(),
                    Key.REV to rev,
                    Key.LAST_MODIFIED to lastModified?.toJson(),
                    Key.ORIGINATOR to originator?.toJson(),
                    Key.DOCUMENT_STATE to documentState?.toJson(),
                    Key.SCHEMA to schema.toJson())

    object Key {
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    /**
     * Java serialisation writes the returned object in place of this one.
     */
    override fun writeReplace(): Any =
            CDMSerialised(toJson().toRawJson().toRawString(),
                    "CDMNotificationSettings")
}
