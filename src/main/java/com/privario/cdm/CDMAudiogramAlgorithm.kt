package com.privario.cdm

import java.util.LinkedHashMap

/**
 * Carries no fields of its own; every instance is distinguished only by its schema.
 */
open class CDMAudiogramAlgorithm : CDMTypedEntity() {

    object Key {
        const val SCHEMA = "schema"
    }

    override val schema: CDMSchemaFor<CDMAudiogramAlgorithm> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMAudiogramAlgorithm

        // Since schema is the only state, any two instances of this exact class are equal.
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        return schema.hashCode()
    }

    override fun toJson(): Map<String, Any?> {
        return LinkedHashMap<String, Any?>().apply {
            put(Key.SCHEMA, schema.toJson())
        }
    }

    /**
     * Serialised form is the JSON holding just the schema, tagged with this class name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMAudiogramAlgorithm")

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA: CDMSchemaFor<CDMAudiogramAlgorithm> = CDMSchemaFor(
            schema = "Privario",
            `class` = "Audiogram Algorithm",
            version = "1.0"
        )
    }
}
