package com.privario.cdm

/**
 * A collection of attributes containing the settings related to the Remote Counselling Notification.
 *
 * @property newMessage [Boolean] attribute indicating if the user wishes to be notified about new messages.
 * Default: [DEFAULT_NEW_MESSAGE]
 *
 * @Schema Privario Remote Counselling Notification Settings 1.0
 *
 */
@Consistent
@Suppress("unused")
open class CDMRemoteCounsellingNotificationSettings(
    val newMessage: Boolean? = DEFAULT_NEW_MESSAGE

) : CDMTypedEntity() {
    override val schema: CDMSchemaFor<CDMRemoteCounsellingNotificationSettings> = SCHEMA

    /**
     * Compares two settings for equality.
     * Two [CDMRemoteCounsellingNotificationSettings] are considered equal if all their properties are equal,
     * including the [schema].
     *
     * @param other another [CDMRemoteCounsellingNotificationSettings] to compare.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes rather than using "is" means a subclass instance never equals
        // a plain instance, which keeps equals symmetric for this open class.
        if (javaClass != other?.javaClass) return false

        other as CDMRemoteCounsellingNotificationSettings

        if (newMessage != other.newMessage) return false
        // Schema is part of equality, so two objects with the same newMessage but different schema
        // versions are unequal.
        if (schema != other.schema) return false

        return true
    }

    /**
     * Provides a hashcode value for this object.
     * This hashcode should not be used for any persistence.
     *
     * @return a hashcode for the values of this object.
     */
    override fun hashCode(): Int {
        var result = 0
        // A null newMessage hashes as 0, matching equals where two nulls are equal.
        result = 31 * result + (newMessage?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Override method from [Entity].
     */
    override fun toJson(): CDMJsonObject {
        return mutableMapOf<CDMJsonKey, CDMJsonValue?>().apply {
            // optional values come first, required values come after.

            this["newMessage"] = this@CDMRemoteCounsellingNotificationSettings.newMessage
            // Schema is written last, after the optional fields, following the ordering rule
            // above.
            this["schema"] = schema.toJson()
        }
    }

    /**
     * Serialisation as required by JVM (Java)
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMRemoteCounsellingNotificationSettings")

    object Key {

        // These keys must match the strings used in toJson and fromJsonStrict, or written and read
        // JSON will disagree.
        const val NEW_MESSAGE = "newMessage"

        const val SCHEMA = "schema"
    }

    companion object {
        /**
         * Constant for [serialVersionUID].
         */
        @Suppress("unused")
        private const val serialVersionUID = 1L

        /**
         * @param newMessage Default: [DEFAULT_NEW_MESSAGE].
         */
        val DEFAULT_NEW_MESSAGE = false

        /**
         * The [CDMSchemaFor] of this entity describes the latest version of this class.
         */
        val SCHEMA = CDMSchemaFor<CDMRemoteCounsellingNotificationSettings>("Privario", "Remote Counselling Notification Settings", "1.0")
    }
}
