/*
 * Represents one owner's Remote Care notification settings as a document entity built on
 * CDMNotificationSettings. It adds an optional list of state change settings and an optional
 * remote counselling setting to the inherited document fields. equals and hashCode cover both
 * added fields, every inherited field and the schema. toJson turns the entity into a map keyed by
 * the Key constants. writeReplace sends Java serialisation through that map, so what gets stored
 * is the JSON text tagged with the class name.
 */
package com.privario.cdm

/**
 * The notification settings entity for a CI user's Remote Care related notifications.
 */
class CDMRemoteCareNotificationSettings(
        stateChangeNotifications: List<CDMValue<CDMRemoteCareStateChangeNotificationSetting>>? = null,
        remoteCounsellingNotifications: CDMValue<CDMRemoteCounsellingNotificationSettings>? = null,
        belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
        override val id: CDMRootIdentifier<CDMRemoteCareNotificationSettings>,
        rev: String? = null,
        lastModified: CDMValue<CDMAuditData>? = null,
        originator: CDMValue<CDMAuditData>? = null,
        documentState: CDMEnumValue<CDMDocumentState>? = null
): CDMNotificationSettings(belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * Every instance reports the same fixed SCHEMA; equals and hashCode still include it.
     */
    override val schema = SCHEMA

    /**
     * Both constructor parameters are stored as plain read-only vals, and the copy extension reads
     * them back as its defaults.
     */
    val stateChangeNotifications = stateChangeNotifications
    val remoteCounsellingNotifications = remoteCounsellingNotifications

    /**
     * The two objects must have exactly the same runtime class before fields are compared;
     * hashCode below must keep using the same fields, so a field added to one must be added to the
     * other.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMRemoteCareNotificationSettings

        if (stateChangeNotifications != other.stateChangeNotifications) return false
        if (remoteCounsellingNotifications != other.remoteCounsellingNotifications) return false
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
        // Each null field adds 0 before the next multiply by 31. For example, with both new fields
        // null, result is still 0 when belongsTo is folded in.
        var result = stateChangeNotifications?.hashCode() ?: 0
        result = 31 * result + (remoteCounsellingNotifications?.hashCode() ?: 0)
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()
        // The immediately invoked lambda only yields its value: a null list stays null, and a null
        // element becomes a null entry in the mapped list.
        json[Key.STATE_CHANGE_NOTIFICATIONS] =
                { stateChangeNotifications?.let { it.map { it?.toJson() } } }()
        json[Key.REMOTE_COUNSELLING_NOTIFICATIONS] =
                { remoteCounsellingNotifications?.let { it.toJson() } }()
        json[Key.BELONGS_TO] = belongsTo.toJson()
        json[Key.ID] = id.toJson()
        json[Key.REV] = rev
        json[Key.LAST_MODIFIED] = lastModified?.toJson()
        json[Key.ORIGINATOR] = originator?.toJson()
        json[Key.DOCUMENT_STATE] = documentState?.toJson()
        json[Key.SCHEMA] = schema.toJson()
        return json
    }

    object Key {
        const val STATE_CHANGE_NOTIFICATIONS: String = "stateChangeNotifications"
        const val REMOTE_COUNSELLING_NOTIFICATIONS: String = "remoteCounsellingNotifications"
        const val BELONGS_TO: String = "belongsTo"
        /**
         * ID and REV use underscored keys; fromJsonStrict looks up the same literal strings "_id"
         * and "_rev", so the two must change together.
         */
        const val ID: String = "_id"
        const val REV: String = "_rev"
        const val LAST_MODIFIED: String = "lastModified"
        const val ORIGINATOR: String = "originator"
        const val DOCUMENT_STATE: String = "documentState"
        const val SCHEMA: String = "schema"
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * The version string here is the target that fromJsonStrict parses and compares persisted
         * versions against.
         */
        val SCHEMA: CDMSchemaFor<CDMRemoteCareNotificationSettings> = CDMSchemaFor(
                "Privario",
                "Notification Settings.Remote Care",
                "1.1"
        )
    }

    /**
     * The class name passed alongside the raw JSON string identifies the concrete type of the
     * serialised form.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMRemoteCareNotificationSettings")
}
