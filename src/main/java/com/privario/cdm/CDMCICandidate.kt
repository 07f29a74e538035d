/*
 * Represents a CI candidate person role that holds no data besides its schema. Equality, hashing
 * and the JSON form therefore depend on the schema alone, and Java serialisation swaps the object
 * for its raw JSON string through writeReplace.
 */
package com.privario.cdm

open class CDMCICandidate constructor(): CDMPersonRole() {
    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA: CDMSchemaFor<CDMCICandidate> = CDMSchemaFor("Privario", "Person Role.CI Candidate", "1.0")
    }

    override val schema: CDMSchemaFor<CDMCICandidate> = SCHEMA

    internal object Key {
        const val SCHEMA = "schema"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMCICandidate

        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any> {
        val result = LinkedHashMap<String, Any>()
        result[Key.SCHEMA] = schema.toJson()
        return result
    }

    /**
     * The stored string is the single-key schema map rendered as raw JSON, tagged with the class
     * name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMCICandidate")

}
