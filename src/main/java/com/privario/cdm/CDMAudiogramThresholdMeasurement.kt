/*
 * Models one audiogram threshold result as an entity whose fields are all optional, and moves it
 * to and from a JSON map. toJson writes every field plus the schema under the Key names, and
 * writeReplace wraps that JSON in a CDMSerialised for Java serialisation. fromJsonStrict first
 * checks the stored schema name, class and major version against SCHEMA, then passes compatible
 * JSON through updateJson before rebuilding each field. fromJson instead goes through CDM.fromJson
 * and rejects an entity of any other type. copy builds a new instance with the chosen fields
 * replaced.
 */
package com.privario.cdm

open class CDMAudiogramThresholdMeasurement(
    val frequency_Hz: Int? = null,
    val threshold: Int? = null,
    val standardError_mB: Int? = null,
    val resultType: CDMEnumValue<CDMAudiogramThresholdResult>? = null,
    val log: List<CDMValue<CDMAudiogramThresholdTrial>>? = null) : CDMTypedEntity() {

    /**
     * Instances return the shared companion SCHEMA unless a subclass overrides it, and both equals
     * and hashCode include it.
     */
    override val schema: CDMSchemaFor<CDMAudiogramThresholdMeasurement> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes rather than using `is` means a subclass instance is never
        // equal to a base instance, even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMAudiogramThresholdMeasurement

        if (frequency_Hz != other.frequency_Hz) return false
        if (threshold != other.threshold) return false
        if (standardError_mB != other.standardError_mB) return false
        if (resultType != other.resultType) return false
        if (log != other.log) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, so with only frequency_Hz = 1000 set the result is 1000 * 31^5
        // + schema.hashCode(), wrapping around the Int range.
        var result = frequency_Hz?.hashCode() ?: 0
        result = 31 * result + (threshold?.hashCode() ?: 0)
        result = 31 * result + (standardError_mB?.hashCode() ?: 0)
        result = 31 * result + (resultType?.hashCode() ?: 0)
        result = 31 * result + (log?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * A null field is still put as a key with a null value rather than left out, and each log
     * entry is converted through its own toJson.
     */
    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put(Key.FREQUENCY__HZ, frequency_Hz?.toJson())
        put(Key.THRESHOLD, threshold?.toJson())
        put(Key.STANDARD_ERROR_M_B, standardError_mB?.toJson())
        put(Key.RESULT_TYPE, resultType?.toJson())
        put(Key.LOG, log?.map { cdmValue -> cdmValue.toJson() })
        put(Key.SCHEMA, schema.toJson())
    }

    object Key {
        const val FREQUENCY__HZ: String = "frequency_Hz"
        const val THRESHOLD: String = "threshold"
        const val STANDARD_ERROR_M_B: String = "standardError_mB"
        const val RESULT_TYPE: String = "resultType"
        const val LOG: String = "log"
        const val SCHEMA: String = "schema"
    }

    /**
     * The object is serialised as its raw JSON string tagged with the type name, so
     * deserialisation works from the JSON form rather than from the fields.
     */
    override fun writeReplace(): Any = CDMSerialised(json =  toJson().toRawJson().toRawString(), typeName = "CDMAudiogramThresholdMeasurement")

    companion object {

        private const val serialVersionUID = 1L

        // fromJsonStrict parses the version string "1.0" as the current version for its
        // major-version comparison.
        val SCHEMA: CDMSchemaFor<CDMAudiogramThresholdMeasurement> = CDMSchemaFor<CDMAudiogramThresholdMeasurement>("Privario","Audiogram Threshold","1.0")
    }
}

/**
 * copy calls the primary constructor, so copying a subclass instance yields a base-class instance.
 */
fun CDMAudiogramThresholdMeasurement.copy(
    frequency_Hz: Int? = this.frequency_Hz,
    threshold: Int? = this.threshold,
    standardError_mB: Int? = this.standardError_mB,
    resultType: CDMEnumValue<CDMAudiogramThresholdResult>? = this.resultType,
    log: List<CDMValue<CDMAudiogramThresholdTrial>>? = this.log): CDMAudiogramThresholdMeasurement =
    CDMAudiogramThresholdMeasurement(frequency_Hz, threshold, standardError_mB, resultType, log)

fun CDMAudiogramThresholdMeasurement.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMAudiogramThresholdMeasurement> {
    // The lambda runs only for a recognised entity. An entity of another type yields Unrecognised,
    // which holds the original json and an IncompatibleSchema pairing that entity's schema with
    // SCHEMA.
    return CDM.fromJson(json).flatMap { entity ->
        when (entity){
            is CDMAudiogramThresholdMeasurement -> entity.asCDMValue
            else -> null
        } ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMAudiogramThresholdMeasurement.SCHEMA))
    }
}

fun CDMAudiogramThresholdMeasurement.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMAudiogramThresholdMeasurement> {

    return json.tryGetSchema()
        .flatMap {persistedSchema ->
            val currentVersion = CDMAudiogramThresholdMeasurement.SCHEMA.version.let { CDMVersion.parse(it) }
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Stored "1.4" against current "1.0" passes because 1 <= 1, while "2.0" fails, as does
            // any version that CDMVersion.parse cannot read.
            if ((persistedSchema.schema == CDMAudiogramThresholdMeasurement.SCHEMA.schema) && (persistedSchema.`class` == CDMAudiogramThresholdMeasurement.SCHEMA.`class`) && (persistedVersion != null) && (currentVersion != null) && (persistedVersion.major <= currentVersion.major)) {
                Recognised(CDMAudiogramThresholdMeasurement.updateJson(json, persistedVersion))
            } else {
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, CDMAudiogramThresholdMeasurement.SCHEMA)) } }
        .flatMap {compatibleJson -> compatibleJson.parseJsonCdmValue {

            // Each field is optional: a missing key leaves it null, and a present key is parsed by
            // its type's fromJson.
            CDMAudiogramThresholdMeasurement(
                frequency_Hz = tryLookupOptionalElement(CDMAudiogramThresholdMeasurement.Key.FREQUENCY__HZ)?.let { Int.fromJson(it) },
                threshold = tryLookupOptionalElement(CDMAudiogramThresholdMeasurement.Key.THRESHOLD)?.let { Int.fromJson(it) },
                standardError_mB = tryLookupOptionalElement(CDMAudiogramThresholdMeasurement.Key.STANDARD_ERROR_M_B)?.let { Int.fromJson(it) },
                resultType = tryLookupOptionalElement(CDMAudiogramThresholdMeasurement.Key.RESULT_TYPE)?.let { CDMAudiogramThresholdResult.fromJson(it) },
                log = tryLookupOptionalObjectArray(CDMAudiogramThresholdMeasurement.Key.LOG)?.map { element -> if (element != null)
            {
                CDMAudiogramThresholdTrial.fromJson(element)
            }
            else
            {
                // A null array element becomes Recognised(null), so the list keeps its length and
                // positions.
                Recognised(
                    null
                )
            }}) } }
}

// No schema migrations exist yet, so the JSON is returned unchanged.
fun CDMAudiogramThresholdMeasurement.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> {

    return json
}
