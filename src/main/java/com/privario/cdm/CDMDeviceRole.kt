package com.privario.cdm

/**
 * Represents the Device Role. Custom entities should sub-class this.
 */
public open class CDMDeviceRole : CDMTypedEntity() {

    public object Key {
        public const val SCHEMA: String = "schema"
    }

    override val schema: CDMSchemaFor<CDMDeviceRole> =
        SCHEMA


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality requires the exact same runtime class, so a subclass instance never equals a
        // plain CDMDeviceRole even with the same schema.
        if (javaClass != other?.javaClass) return false

        other as CDMDeviceRole

        if (schema != other.schema) return false

        return true
    }

    /**
     * Hashes only the schema, matching equals, which compares nothing else.
     */
    override fun hashCode(): Int = 0
        .let { 31 * it + schema.hashCode() }
    
    /**
     * Returns the Json representation of this class.
     */
    override fun toJson(): Map<String, Any?> {
        val result: MutableMap<String, Any?> = mutableMapOf()

        result[Key.SCHEMA] = schema.toJson()

        return result
    }

    // Java serialisation goes through the raw JSON form of the entity.
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMDeviceRole")
    
    companion object {
        private const val serialVersionUID: Long = 1L
        
        // Shared by every plain instance; compared by name, class and version in equals.
        val SCHEMA: CDMSchemaFor<CDMDeviceRole> = CDMSchemaFor("Privario", "Device Role", "1.0")
    }
}
