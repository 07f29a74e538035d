/*
 * Wraps an optional CI stimulation channel as a typed entity with its own schema. Equality and
 * hashing cover both the channel and the schema, with a null channel hashing as 0. toJson writes
 * the channel before the schema.
 */
package com.privario.cdm

open class CDMCIChannel constructor(
        val channel: CDMValue<CDMCIStimulationChannel>? = null
): CDMTypedEntity() {
    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA: CDMSchemaFor<CDMCIChannel> = CDMSchemaFor("Privario", "CI Channel", "1.0")
    }

    override val schema: CDMSchemaFor<CDMCIChannel> = SCHEMA

    internal object Key {
        const val CHANNEL = "channel"
        const val SCHEMA = "schema"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMCIChannel

        if (channel != other.channel) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = channel?.hashCode() ?: 0
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        val result = LinkedHashMap<String, Any?>()
        // A missing channel is still written as a null value under "channel" rather than leaving
        // the key out.
        result[Key.CHANNEL] = channel?.toJson()
        result[Key.SCHEMA] = schema.toJson()
        return result
    }

    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMCIChannel")

}
