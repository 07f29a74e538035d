/*
 * Defines a role entity whose only data is its fixed schema, so equality, hashing and JSON output
 * depend on that schema alone. Java serialisation swaps the object for its raw JSON string tagged
 * with the class name.
 */
package com.privario.cdm

open class CDMPersonRole : CDMTypedEntity() {

    @Suppress("RemoveExplicitTypeArguments")
    override val schema: CDMSchemaFor<CDMPersonRole> = SCHEMA

    companion object {
        private const val serialVersionUID: Long = 1L

        @Suppress("RemoveExplicitTypeArguments")
        val SCHEMA: CDMSchemaFor<CDMPersonRole> = CDMSchemaFor("Privario", "Person Role", "1.0")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes keeps a subclass instance from ever equalling a plain role with
        // the same schema.
        if (javaClass != other?.javaClass) return false

        other as CDMPersonRole

        if (schema != other.schema) return false
        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>(
       Key.SCHEMA to schema.toJson()
    )

    override fun writeReplace() : Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMPersonRole" )

    object Key {
        const val SCHEMA = "schema"
    }

}
