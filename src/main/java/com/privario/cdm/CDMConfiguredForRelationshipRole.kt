/*
 * Defines the configured-for relationship role, whose only data is the optional lastModified audit
 * value. Equality, hashing and toJson all use lastModified and the fixed schema. writeReplace
 * turns the toJson output into a raw string tagged with the class name.
 */
package com.privario.cdm

open class CDMConfiguredForRelationshipRole(

    lastModified: CDMValue<CDMAuditData>? = null

) : CDMRelationshipRole(

    lastModified

) {

    override val schema: CDMSchemaFor<CDMConfiguredForRelationshipRole> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Instances of different classes are never equal, even when lastModified matches.
        if (javaClass != other?.javaClass) return false

        other as CDMConfiguredForRelationshipRole

        if (lastModified != other.lastModified) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = lastModified?.hashCode() ?: 0
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> = mapOf(

        Key.LAST_MODIFIED to lastModified?.let { lastModified -> lastModified.toJson() },
        Key.SCHEMA to schema.toJson()

    )

    object Key {

        const val LAST_MODIFIED = "lastModified"
        const val SCHEMA = "schema"

    }

    override fun writeReplace(): Any = CDMSerialised(this.toJson().toRawJson().toRawString(), "CDMConfiguredForRelationshipRole")

    companion object {

        private const val serialVersionUID: Long = 1L

        // Version 1.1 is written into every JSON map through the schema key.
        val SCHEMA: CDMSchemaFor<CDMConfiguredForRelationshipRole> = CDMSchemaFor(
            "Privario",
            "Relationship Role.Configured For",
            "1.1"
        )

    }

}
