/*
 * Models the SRT algorithm entity, whose only state is its fixed schema descriptor, so toJson
 * writes just that descriptor under "schema". Equality and hashing compare only the schema, which
 * makes any two instances of the exact same class equal. Java serialisation replaces the object
 * with a CDMSerialised holding its raw JSON text and class name.
 */
package com.privario.cdm

/**
 * Represents the algorithm used in a Speech Reception Threshold (SRT) test.
 */
open class CDMSpeechReceptionThresholdAlgorithm : CDMTypedEntity() {
    object Key {
        const val SCHEMA = "schema"
    }

    /**
     * All instances share the companion descriptor, so its version "1.0" is what toJson writes.
     */
    override val schema: CDMSchemaFor<CDMSpeechReceptionThresholdAlgorithm> = SCHEMA

    companion object {
        private const val serialVersionUID: Long = 1
        val SCHEMA = CDMSchemaFor<CDMSpeechReceptionThresholdAlgorithm>(
            schema = "Privario",
            `class` = "Speech Reception Threshold Test Algorithm",
            version = "1.0"
        )
    }

    override fun toJson(): Json = mapOf(
        Key.SCHEMA to schema.toJson()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is open, so this exact-class check keeps a subclass instance unequal to a base
        // instance even when their schemas match.
        if (javaClass != other?.javaClass) return false

        other as CDMSpeechReceptionThresholdAlgorithm

        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        // Starting from 0, the hash works out to just schema.hashCode().
        result = 31 * result + schema.hashCode()

        return result
    }

    /**
     * Convert object to a [CDMSerialised] in case of java serialisation
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMSpeechReceptionThresholdAlgorithm")
    }
}
