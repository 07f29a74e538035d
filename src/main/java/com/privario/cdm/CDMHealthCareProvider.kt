/*
 * Person role that has no fields of its own beyond its schema, Person Role.Health Care Provider
 * 1.0. Its equality, hash and JSON all rest on that schema alone, and Java serialisation writes
 * its raw JSON string instead of the object.
 */
package com.privario.cdm

open class CDMHealthCareProvider : CDMPersonRole() {
    override val schema = Companion.SCHEMA

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMHealthCareProvider>("Privario", "Person Role.Health Care Provider", "1.0")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because runtime classes must match, a subclass instance never equals a plain provider,
        // even though both compare only their schema.
        if (javaClass != other?.javaClass) return false

        other as CDMHealthCareProvider

        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        return linkedMapOf<String, Any>().also {
            it[Key.SCHEMA] = schema.toJson()
        }
    }

    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMHealthCareProvider")

    object Key {
        const val SCHEMA = "schema"
    }
}
