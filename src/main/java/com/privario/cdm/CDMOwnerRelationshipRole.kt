/*
 * Marks the owner side of a relationship. It carries only the inherited lastModified and a fixed
 * schema. Equality, hashing and the JSON map all use those two values. Java serialisation replaces
 * the object with that JSON as a raw string.
 */
package com.privario.cdm

public open class CDMOwnerRelationshipRole(
    lastModified: CDMValue<CDMAuditData>? = null,
) : CDMRelationshipRole(lastModified) {

    override val schema: CDMSchemaFor<CDMOwnerRelationshipRole> = SCHEMA

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass with equal fields never equals a base
        // instance.
        if (javaClass != other?.javaClass) return false

        other as CDMOwnerRelationshipRole

        if (lastModified != other.lastModified) return false
        if (schema != other.schema) return false

        return true
    }

    public override fun hashCode(): Int {
        // A null lastModified counts as 0, so the hash then reduces to the schema's hash.
        var result = lastModified?.hashCode() ?: 0
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        val m = mutableMapOf<String, Any?>()
        // A null lastModified is still written as a key with a null value, not left out.
        m[Key.LAST_MODIFIED] = lastModified?.toJson()
        m[Key.SCHEMA] = schema.toJson()
        return m
    }

    public override fun writeReplace(): Any = CDMSerialised(this.toJson().toRawJson().toRawString(),
        "CDMOwnerRelationshipRole")

    public companion object {
        private const val serialVersionUID: Long = 1
        // All instances share this schema unless a subclass overrides schema.
        public val SCHEMA: CDMSchemaFor<CDMOwnerRelationshipRole> =
            CDMSchemaFor("Privario", "Relationship Role.Owner", "1.1")
    }

    public object Key {
        public const val SCHEMA: String = "schema"
        public const val LAST_MODIFIED: String = "lastModified"
    }
}
