/*
 * Represents one speech reception threshold measurement: two optional integers, a required result
 * type and an optional log of presentation values, all tied to one fixed schema. Equality, hashing
 * and JSON output each cover the same five fields, schema included. toJson writes them under the
 * strings also listed in Key. Java serialisation swaps the object for its raw JSON string plus the
 * type name, so reading it back depends on that JSON form.
 */
package com.privario.cdm

open class CDMSpeechReceptionThresholdMeasurement(
    val srt_mB: Int? = null,
    val standardDeviation_mB: Int? = null,
    val resultType: CDMEnumValue<CDMSpeechReceptionThresholdMeasurementResult>,
    val log: List<CDMValue<CDMSpeechReceptionThresholdPresentation>>? = null,
) : CDMTypedEntity() {

    /**
     * Returns the shared SCHEMA constant, so two instances of this exact class always agree on the
     * schema check in equals.
     */
    override val schema: CDMSchemaFor<CDMSpeechReceptionThresholdMeasurement> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes instead of using `is`, so an instance of a subclass never
        // equals a base instance, even when its fields match.
        if (javaClass != other?.javaClass) return false

        other as CDMSpeechReceptionThresholdMeasurement

        if (srt_mB != other.srt_mB) return false
        if (standardDeviation_mB != other.standardDeviation_mB) return false
        if (resultType != other.resultType) return false
        if (log != other.log) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts at 0 and folds in each field with factor 31. A null optional field adds 0, which
        // keeps the hash in line with the fields equals compares.
        var result = 0
        result = 31 * result + (srt_mB?.hashCode() ?: 0)
        result = 31 * result + (standardDeviation_mB?.hashCode() ?: 0)
        result = 31 * result + resultType.hashCode()
        result = 31 * result + (log?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        val jsonMap = mutableMapOf<String, Any?>()
        jsonMap["srt_mB"] = srt_mB
        jsonMap["standardDeviation_mB"] = standardDeviation_mB
        jsonMap["resultType"] = resultType.toJson()
        // A null log is written as null, not as an empty list, so the two cases stay distinct in
        // the JSON.
        jsonMap["log"] = log?.map { it.toJson() }
        jsonMap["schema"] = schema.toJson()
        return jsonMap
    }

    object Key {
        const val SRT_M_B = "srt_mB"
        const val STANDARD_DEVIATION_M_B = "standardDeviation_mB"
        const val RESULT_TYPE = "resultType"
        const val LOG = "log"
        const val SCHEMA = "schema"
    }

    override fun writeReplace(): Any = CDMSerialised(
        toJson().toRawJson().toRawString(),
        "CDMSpeechReceptionThresholdMeasurement"
    )

    companion object {
        private const val serialVersionUID = 1L
        val SCHEMA: CDMSchemaFor<CDMSpeechReceptionThresholdMeasurement> = CDMSchemaFor(
            "Privario",
            "Speech Reception Threshold Measurement",
            "1.0",
        )
    }

}
