/*
 * A media payload entity with no data of its own beyond its schema, so equality, hashing and JSON
 * output all reduce to that schema. Java serialisation goes through writeReplace, which swaps the
 * object for a CDMSerialised holding its raw JSON text and class label.
 */
package com.privario.cdm

/**
 * CDM Entity :: Media Payload
 */
open class CDMMediaPayload : CDMTypedEntity() {

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMMediaPayload>("Privario", "Media Payload", "1.0")
    }

    override val schema: CDMSchemaFor<CDMMediaPayload>
        get() = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This compares exact runtime classes rather than using an is-check, so a
        // CDMMediaPayloadExternal never equals a plain CDMMediaPayload.
        if (javaClass != other?.javaClass) return false
        other as CDMMediaPayload
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + schema.hashCode()
        return result
    }

    object Key {
        const val SCHEMA = "schema"
    }

    override fun toJson(): Json {
        val map = LinkedHashMap<String, Any?>()
        map[Key.SCHEMA] = schema.toJson()
        return map
    }

    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMMediaPayload")
}
