package com.privario.cdm

/**
 * Represents a CDM/Audit (1.2) schema.
 */
open class CDMAuditData(
    /**
     * The date and time at which the data was created.
     */
    val dateTime: CDMDateTime? = null,
    /**
     * A reference to the identity of the user responsible for creating the data.
     */
    refUser: CDMRootIdentifier<out CDMIdentifiableEntity>? = null,
    /**
     * A reference to the client/application that hosted the data creation activity.
     */
    refClient: CDMRootIdentifier<out CDMClient>? = null,
    /**
     * The version of the client/application that hosted the data creation activity.
     */
    val clientVersion: String? = null,
    /**
     * Additional context used for auditing purposes.
     */
    val context: String? = null,
): CDMTypedEntity(){
    /**
     * A reference to the identity of the user responsible for creating the data.
     */
    val refUser: CDMRootIdentifier<CDMIdentifiableEntity>? = refUser

    /**
     * A reference to the client/application that hosted the data creation activity.
     */
    val refClient: CDMRootIdentifier<CDMClient>? = refClient

    /**
     * The schema to which this corresponds.
     */
    override val schema: CDMSchemaFor<CDMAuditData> = SCHEMA

    /**
     * Equality requires the exact same runtime class, so a subclass instance never equals a base
     * instance even when every field matches.
     */
    override fun equals(other: Any?): Boolean = if (this === other) true else if (javaClass != other?.javaClass) false else {
        other as CDMAuditData
        dateTime == other.dateTime &&
                refUser == other.refUser &&
                refClient == other.refClient &&
                clientVersion == other.clientVersion &&
                context == other.context &&
                schema == other.schema
    }

    /**
     * The fold starts at zero and multiplies by 31 after each field, so field order matters and a
     * null field adds 0 before the multiply.
     */
    override fun hashCode(): Int {
        var result = 0
        result = (result + (dateTime?.hashCode() ?: 0)) * 31
        result = (result + (refUser?.hashCode() ?: 0)) * 31
        result = (result + (refClient?.hashCode() ?: 0)) * 31
        result = (result + (clientVersion?.hashCode() ?: 0)) * 31
        result = (result + (context?.hashCode() ?: 0)) * 31
        return result + schema.hashCode()
    }

    /**
     * The map is ordered, so keys come out in the order written here; null fields are still
     * written as explicit null entries, not omitted.
     */
    override fun toJson(): JsonMap {
        val json = LinkedHashMap<String, Any?>()
        json[Key.DATE_TIME] = dateTime?.toJson()
        json[Key.REF_USER] = refUser?.toJson()
        json[Key.REF_CLIENT] = refClient?.toJson()
        json[Key.CLIENT_VERSION] = clientVersion
        json[Key.CONTEXT] = context
        json[Key.SCHEMA] = schema.toJson()
        return json
    }

    /**
     * Replaces this instance with its raw JSON form when serialised.
     */
    public override fun writeReplace(): Any = CDMSerialised(
        toJson().toRawJson().toRawString(),
        "CDMAuditData"
    )

    /**
     * @suppress
     */
    object Key {
        const val DATE_TIME = "dateTime"
        // These strings are the wire names, the ref_ prefix included; renaming one breaks reading
        // of stored or exchanged JSON.
        const val REF_USER = "ref_User"
        const val REF_CLIENT = "ref_Client"
        const val CLIENT_VERSION = "clientVersion"
        const val CONTEXT = "context"
        const val SCHEMA = "schema"
    }

    companion object {
        /**
         * Kept fixed because serialisation goes through writeReplace as raw JSON, so the class
         * layout is not what gets stored.
         */
        private const val serialVersionUID = 1L

        /**
         * The [CDMSchemaFor] that represents the 'CDM/Audit (1.2)' schema.
         */
        val SCHEMA: CDMSchemaFor<CDMAuditData> = CDMSchemaFor(
            "Privario",
            "Audit",
            "1.2"
        )
    }
}
