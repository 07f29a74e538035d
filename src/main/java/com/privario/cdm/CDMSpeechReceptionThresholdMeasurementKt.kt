/*
 * Decodes measurements from JSON maps and provides a copy helper. fromJson goes through the
 * general CDM.fromJson dispatcher and narrows the result to this type. fromJsonStrict first checks
 * the stored schema against SCHEMA, passes accepted maps through updateJson and then reads each
 * field by key. Incompatible input yields Unrecognised with the original map kept, not an
 * exception.
 */
package com.privario.cdm

/**
 * Returns json unchanged whatever fromSchemaVersion is, so any accepted version is parsed as it
 * stands.
 */
internal fun CDMSpeechReceptionThresholdMeasurement.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
    json

internal fun CDMSpeechReceptionThresholdMeasurement.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMSpeechReceptionThresholdMeasurement> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMSpeechReceptionThresholdMeasurement)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMSpeechReceptionThresholdMeasurement.SCHEMA)
            )
    }

internal inline fun  CDMSpeechReceptionThresholdMeasurement.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMSpeechReceptionThresholdMeasurement> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schema = CDMSpeechReceptionThresholdMeasurement.SCHEMA
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val sameClass = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`

        // Accept only the same schema class whose major version is not newer than the current one
        if (persistedVersion != null && currentVersion != null && sameClass && persistedVersion.major <= currentVersion.major) {
            Recognised<Map<String, Any?>>(CDMSpeechReceptionThresholdMeasurement.updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Only resultType uses tryLookupElement; the other keys are optional and become null
            // when absent. Null entries in the log array become Recognised(null) rather than being
            // dropped, so the list keeps the stored length.
            CDMSpeechReceptionThresholdMeasurement(
                srt_mB = tryLookupOptionalElement(CDMSpeechReceptionThresholdMeasurement.Key.SRT_M_B)?.let { Int.fromJson(it) },
                standardDeviation_mB = tryLookupOptionalElement(CDMSpeechReceptionThresholdMeasurement.Key.STANDARD_DEVIATION_M_B)?.let { Int.fromJson(it) },
                resultType = CDMSpeechReceptionThresholdMeasurementResult.fromJson(tryLookupElement(CDMSpeechReceptionThresholdMeasurement.Key.RESULT_TYPE)),
                log = tryLookupOptionalObjectArray(CDMSpeechReceptionThresholdMeasurement.Key.LOG)?.map { it?.let { CDMSpeechReceptionThresholdPresentation.fromJson(it) } ?: Recognised(null) },
            )
        }
    }


/**
 * Takes only the four data fields. schema is not a parameter, so the copy always carries the fixed
 * SCHEMA.
 */
fun CDMSpeechReceptionThresholdMeasurement.copy(
    srt_mB: Int? = this.srt_mB,
    standardDeviation_mB: Int? = this.standardDeviation_mB,
    resultType: CDMEnumValue<CDMSpeechReceptionThresholdMeasurementResult> = this.resultType,
    log: List<CDMValue<CDMSpeechReceptionThresholdPresentation>>? = this.log,
) = CDMSpeechReceptionThresholdMeasurement(
    srt_mB,
    standardDeviation_mB,
    resultType,
    log,
)
