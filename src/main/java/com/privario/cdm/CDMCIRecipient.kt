/*
 * Models a person role with no data beyond its schema: equality, hashing and JSON output all
 * depend only on the schema, and Java serialization swaps each instance for a CDMSerialised
 * carrying its raw JSON text and the type name.
 */
package com.privario.cdm

/**
 * Represents a CI Recipient
 *
 * Schema
 * - `Privario.Person Role.CI Recipient.1.0`
 */
open class CDMCIRecipient : CDMPersonRole(
) {

    object Key {

        /**
         * @see schema
         */
        const val SCHEMA: String = "schema"
    }

    /**
     * Every instance returns the companion SCHEMA, so all instances of this exact class compare
     * equal.
     */
    override val schema: CDMSchemaFor<CDMCIRecipient> =
        SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison, so an instance of a subclass of this open class never equals a
        // base instance.
        if (javaClass != other?.javaClass) return false
        other as CDMCIRecipient
        if (schema != other.schema) return false
        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): MutableMap<String, Any?> {
        val json = mutableMapOf<String, Any?>()
        json[Key.SCHEMA] = schema.toJson()
        return json
    }

    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMCIRecipient")

    companion object {

        private const val serialVersionUID: Long = 1

        /**
         * Instance of [CDMSchemaFor] describing CDM version 1.0 for [CDMCIRecipient]
         * (serialized schema is `"Privario.Person Role.CI Recipient.1.0"`)
         */
        val SCHEMA: CDMSchemaFor<CDMCIRecipient> =
            CDMSchemaFor("Privario", "Person Role.CI Recipient", "1.0")
    }
}
