/*
 * Models the serviced-by relationship role. Its only own state is an optional lastModified audit
 * value plus a fixed schema. Equality, hashing and JSON output all use those two fields, and Java
 * serialisation writes the JSON text in place of the object.
 */
package com.privario.cdm

open class CDMServicedByRelationshipRole(
    lastModified: CDMValue<CDMAuditData>? = null
) : CDMRelationshipRole(lastModified) {
    object Key {
        const val LAST_MODIFIED = "lastModified"
        const val SCHEMA = "schema"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals this one, even when its
        // fields match.
        if (javaClass != other?.javaClass) return false
        other as CDMServicedByRelationshipRole
        if (lastModified != other.lastModified) return false
        if (schema != other.schema) return false
        return true
    }

    override fun hashCode(): Int {
        var result = lastModified?.hashCode() ?: 0
        result = 31 * result + schema.hashCode()
        return result
    }

    override val schema: CDMSchemaFor<CDMServicedByRelationshipRole> =
        CDMServicedByRelationshipRole.SCHEMA

    override fun toJson(): Map<String, Any?> {
        val result: MutableMap<String, Any?> = mutableMapOf()
        // A null lastModified still writes the key, with a null value.
        result[Key.LAST_MODIFIED] = lastModified?.toJson()
        result[Key.SCHEMA] = schema.toJson()
        return result
    }

    override fun writeReplace(): Any =
        CDMSerialised(
            this.toJson().let { it.toRawJson().toRawString() }, "CDMServicedByRelationshipRole")

    companion object {
        val SCHEMA: CDMSchemaFor<CDMServicedByRelationshipRole> =
            CDMSchemaFor("Privario", "Relationship Role.Serviced By", "1.1")
        private const val serialVersionUID = 1L
    }
}
