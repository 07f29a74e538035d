/*
 * Represents a notification setting that pairs an optional target workflow state with an optional
 * notification type, and either may hold an unrecognised enum value. The constructor takes
 * wildcard-typed values and casts them unchecked to the invariant property types. toJson writes
 * both fields plus the schema, and equals and hashCode compare exactly those three values.
 * writeReplace swaps the object for a CDMSerialised holding its raw JSON text, so the JSON keys
 * also define the Java-serialised form.
 */
package com.privario.cdm

/**
 * A notification setting that is triggered when an associated Remote Care item has a new value assigned.
 */
@SerialVersionUID(1L)
public class CDMRemoteCareStateChangeNotificationSetting(
    stateChangeTo: CDMEnumValue<out CDMRecipientCheckWorkflowState>? = null,
    notificationType: CDMEnumValue<out CDMRemoteCareStateChangeNotificationType>? = null
) :
    CDMTypedEntity() {

    /**
     * The new value that the Remote Care item has been assigned.
     */
    @Suppress("UNCHECKED_CAST")
    public val stateChangeTo: CDMEnumValue<CDMRecipientCheckWorkflowState>? =
        stateChangeTo as CDMEnumValue<CDMRecipientCheckWorkflowState>?

    /**
     * The notification type.
     */
    @Suppress("UNCHECKED_CAST")
    public val notificationType: CDMEnumValue<CDMRemoteCareStateChangeNotificationType>? =
        notificationType as CDMEnumValue<CDMRemoteCareStateChangeNotificationType>?

    override val schema: CDMSchemaFor<CDMRemoteCareStateChangeNotificationSetting> = SCHEMA

    /**
     * Serialization key values for CDMRemoteCareStateChangeNotificationSetting.
     */
    internal object Key {
        /**
         * The serialization key for [CDMRemoteCareStateChangeNotificationSetting.stateChangeTo].
         */
        const val STATE_CHANGE_TO = "stateChangeTo"

        /**
         * The serialization key for [CDMRemoteCareStateChangeNotificationSetting.notificationType].
         */
        const val NOTIFICATION_TYPE = "notificationType"

        /**
         * The serialization key for [CDMRemoteCareStateChangeNotificationSetting.schema].
         */
        const val SCHEMA = "schema"
    }

    /**
     * Null fields are stored as null entries rather than left out, so all three keys are present
     * in every map.
     */
    public override fun toJson(): Map<String, Any?> =
        mutableMapOf<String, Any?>().apply {
            put(Key.STATE_CHANGE_TO, stateChangeTo?.toJson())
            put(Key.NOTIFICATION_TYPE, notificationType?.toJson())
            // The schema entry is what tryGetSchema in the companion extension functions reads
            // back to check the class and version.
            put(Key.SCHEMA, schema.toJson())
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an object of any other runtime class is never equal, even one
        // that shares the same fields.
        if (javaClass != other?.javaClass) return false

        other as CDMRemoteCareStateChangeNotificationSetting

        if (stateChangeTo != other.stateChangeTo) return false
        if (notificationType != other.notificationType) return false
        // The class is final and schema is always SCHEMA, so once the class check passes this
        // comparison never differs.
        if (schema != other.schema) return false

        return true
    }

    /**
     * For example, with both fields null the result is 31 * (31 * 0 + 0) + schema.hashCode(),
     * which is just schema.hashCode().
     */
    override fun hashCode(): Int {
        var result = stateChangeTo?.hashCode() ?: 0
        result = 31 * result + (notificationType?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * The class name string travels with the JSON so the reader can tell which type to rebuild.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMRemoteCareStateChangeNotificationSetting")

    public companion object {
        // The major part of this version is the ceiling that fromJsonStrict accepts for persisted
        // data.
        public val SCHEMA: CDMSchemaFor<CDMRemoteCareStateChangeNotificationSetting> =
            CDMSchemaFor<CDMRemoteCareStateChangeNotificationSetting>("Privario", "Remote Care State Change Notification Setting", "1.0")
    }
}
