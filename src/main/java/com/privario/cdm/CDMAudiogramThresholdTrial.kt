/*
 * Holds one trial of an audiogram threshold test as three nullable fields: probe loudness,
 * response and response time. Equality and hashing cover those fields plus the schema. toJson
 * writes them under the Key names, and writeReplace sends Java serialization through that same
 * JSON text.
 */
package com.privario.cdm

open class CDMAudiogramThresholdTrial(
    val probeLoudness: Int? = null,
    val response: CDMEnumValue<CDMPsychoacousticResponse>? = null,
    val responseDateTime: CDMDateTime? = null,
) : CDMTypedEntity() {

    override val schema: CDMSchemaFor<CDMAudiogramThresholdTrial> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of a subclass never equals a plain trial,
        // even with identical fields.
        if (javaClass != other?.javaClass) return false
        other as CDMAudiogramThresholdTrial
        if (probeLoudness != other.probeLoudness) return false
        if (response != other.response) return false
        if (responseDateTime != other.responseDateTime) return false
        if (schema != other.schema) return false
        return true
    }

    override fun hashCode(): Int {
        // Fields are folded in the same order that equals checks them, and a null field adds 0, so
        // a trial with all three fields null hashes to the schema hash alone.
        var result = 0
        result = 31 * result + (probeLoudness?.hashCode() ?: 0)
        result = 31 * result + (response?.hashCode() ?: 0)
        result = 31 * result + (responseDateTime?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        // Null fields stay in the map as entries with a null value rather than being left out.
        return mutableMapOf(
            Key.PROBE_LOUDNESS to probeLoudness,
            Key.RESPONSE to response?.toJson(),
            Key.RESPONSE_DATE_TIME to responseDateTime?.toJson(),
            Key.SCHEMA to schema.toJson(),
        )
    }

    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMAudiogramThresholdTrial")

    companion object {
        private const val serialVersionUID: Long = 1

        val SCHEMA = CDMSchemaFor<CDMAudiogramThresholdTrial>("Privario", "Audiogram Threshold Trial", "1.0")
    }

    object Key {
        const val PROBE_LOUDNESS = "probeLoudness"
        const val RESPONSE = "response"
        const val RESPONSE_DATE_TIME = "responseDateTime"
        const val SCHEMA = "schema"
    }
}
