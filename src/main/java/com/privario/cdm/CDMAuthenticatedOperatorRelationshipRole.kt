package com.privario.cdm

/**
 * Represents a CDM/Relationship Role.Authenticated Operator (1.1) schema.
 * 
 * Records additional details of an AuthenticatedOperator relationship.
 */
open class CDMAuthenticatedOperatorRelationshipRole(
    /**
     * The date and time that the operator was first authenticated in the context of the current 
     * relationship.
     */
    val dateTimeInitialAuthentication: CDMDateTime? = null,
    /**
     * The date and time that the operator was most recently authenticated in the context of the 
     * current relationship.
     */
    val dateTimeMostRecentAuthentication: CDMDateTime? = null,
    /**
     * Reference to the last time that the relationship was modified.
     */
    lastModified: CDMValue<CDMAuditData>? = null,
): CDMRelationshipRole(lastModified){
    /**
     * The schema to which this corresponds.
     */
    override val schema: CDMSchemaFor<CDMAuthenticatedOperatorRelationshipRole> = SCHEMA

    /**
     * Equality requires the exact same runtime class, so a subclass never equals this class even
     * with identical fields.
     */
    override fun equals(other: Any?): Boolean = if (this === other) true else if (javaClass != other?.javaClass) false else {
        other as CDMAuthenticatedOperatorRelationshipRole
        dateTimeInitialAuthentication == other.dateTimeInitialAuthentication &&
                dateTimeMostRecentAuthentication == other.dateTimeMostRecentAuthentication &&
                lastModified == other.lastModified &&
                schema == other.schema
    }

    /**
     * The fold multiplies by 31 after each field, so reordering these lines changes every hash;
     * null fields contribute 0.
     */
    override fun hashCode(): Int {
        var result = 0
        result = (result + (dateTimeInitialAuthentication?.hashCode() ?: 0)) * 31
        result = (result + (dateTimeMostRecentAuthentication?.hashCode() ?: 0)) * 31
        result = (result + (lastModified?.hashCode() ?: 0)) * 31
        return result + schema.hashCode()
    }

    /**
     * Keys are written in insertion order and null fields become explicit null entries;
     * lastModified is written in its own JSON form, whether its value was recognised or not.
     */
    override fun toJson(): JsonMap {
        val json = LinkedHashMap<String, Any?>()
        json[Key.DATE_TIME_INITIAL_AUTHENTICATION] = dateTimeInitialAuthentication?.toJson()
        json[Key.DATE_TIME_MOST_RECENT_AUTHENTICATION] = dateTimeMostRecentAuthentication?.toJson()
        json[Key.LAST_MODIFIED] = lastModified?.toJson()
        json[Key.SCHEMA] = schema.toJson()
        return json
    }

    /**
     * Replaces this instance with its raw JSON form when serialised.
     */
    public override fun writeReplace(): Any = CDMSerialised(
        toJson().toRawJson().toRawString(),
        "CDMAuthenticatedOperatorRelationshipRole"
    )

    /**
     * @suppress
     */
    object Key {
        const val DATE_TIME_INITIAL_AUTHENTICATION = "dateTimeInitialAuthentication"
        const val DATE_TIME_MOST_RECENT_AUTHENTICATION = "dateTimeMostRecentAuthentication"
        // This key name is shared with the lastModified value passed to the parent role, so it
        // must match what readers of that role expect.
        const val LAST_MODIFIED = "lastModified"
        const val SCHEMA = "schema"
    }

    companion object {
        /**
         * Kept fixed because instances are serialised through writeReplace as raw JSON rather than
         * by field layout.
         */
        private const val serialVersionUID = 1L

        /**
         * The [CDMSchemaFor] that represents the 'CDM/Relationship Role.Authenticated Operator (1.1)'
         * schema.
         */
        val SCHEMA: CDMSchemaFor<CDMAuthenticatedOperatorRelationshipRole> = CDMSchemaFor(
            "Privario",
            "Relationship Role.Authenticated Operator",
            "1.1"
        )
    }
}
