package com.privario.cdm

/**
 * Represents NPC
 *
 */
open class CDMNPC : CDMPersonRole() {
    /**
     * this object should always share this `schema` value
     */
    override val schema: CDMSchemaFor<CDMNPC> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps a subclass from equalling a plain CDMNPC, which matters
        // because the class is open.
        if (javaClass != other?.javaClass) return false

        other as CDMNPC

        // The schema is the only state, so two instances of the same class are equal whenever
        // their schemas match.
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        // Hashes only the schema, matching what equals compares.
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Constant values for the JSON (de)serialisation object keys
     */
    object Key {
        /**
         * JSON Object key for the [schema] property
         */
        const val SCHEMA = "schema"
    }

    /**
     * @return the JSON representation of this entity, containing all of its properties / values
     */
    override fun toJson(): Map<String, Any> = LinkedHashMap<String, Any>().apply {
        put(Key.SCHEMA, schema.toJson())
    }

    /**
     * Java serialisation writes the JSON string tagged with the class name instead of the object's
     * fields.
     */
    override fun writeReplace(): Any =
        CDMSerialised(
            JsonExtensions.toRawString(JsonExtensions.toRawJson(this.toJson())),
            "CDMNPC"
        )

    companion object {
        /**
         * Schema used internally for construction and deconstruction of [CDMNPC]
         */
        val SCHEMA: CDMSchemaFor<CDMNPC> = CDMSchemaFor(
            schema = "Privario",
            `class` = "Person Role.NPC",
            version = "1.0"
        )

        // Keep fixed while the serialised form stays compatible, or earlier streams will fail to
        // deserialise.
        private const val serialVersionUID: Long = 1L
    }
}
