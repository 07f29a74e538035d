/*
 * Models a child relationship role that holds only an optional lastModified audit value and a
 * fixed schema descriptor. It gives value equality and hashing, and it converts to a JSON map that
 * writeReplace flattens to a raw string for Java serialization.
 */
package com.privario.cdm

open class CDMChildRelationshipRole(
    lastModified: CDMValue<CDMAuditData>? = null
) : CDMRelationshipRole(lastModified) {

    override val schema: CDMSchemaFor<CDMChildRelationshipRole> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because the exact runtime classes are compared, an instance of a subclass never equals a
        // plain CDMChildRelationshipRole, even with the same lastModified.
        if (javaClass != other?.javaClass) return false

        other as CDMChildRelationshipRole

        if (lastModified != other.lastModified) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        // The lastModified key is always written, with a null value when there is no audit data.
        put(
            Key.LAST_MODIFIED,
            lastModified?.let { JsonExtensions.toJson(it) }
        )
        put(Key.SCHEMA, schema.toJson())
    }

    override fun writeReplace(): Any =
        CDMSerialised(JsonExtensions.toRawString(JsonExtensions.toRawJson(toJson())), "CDMChildRelationshipRole")

    object Key {
        const val LAST_MODIFIED = "lastModified"
        const val SCHEMA = "schema"
    }

    companion object {
        private const val serialVersionUID: Long = 1L

        val SCHEMA = CDMSchemaFor<CDMChildRelationshipRole>(
            schema = "Privario",
            `class` = "Relationship Role.Child",
            version = "1.1"
        )
    }
}
