/*
 * Defines the base audiogram algorithm entity, which carries no data except its schema descriptor.
 * Because of that, equals, hashCode and toJson all depend only on the schema. copy rebuilds a
 * CDMAdaptiveStepSizeAlgorithm with all its settings and otherwise makes a new base instance. The
 * two parsers follow the audiogram pattern: a lenient one through CDM.fromJson, and a strict one
 * that checks schema, class and major version.
 */
package com.privario.cdm

import java.util.LinkedHashMap

open class CDMAudiogramAlgorithm : CDMTypedEntity() {

    object Key {
        const val SCHEMA = "schema"
    }

    override val schema: CDMSchemaFor<CDMAudiogramAlgorithm> = SCHEMA

    /**
     * Since schema is the shared companion constant, any two instances of exactly this class are
     * equal, and subclass instances are excluded by the javaClass check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMAudiogramAlgorithm

        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        return schema.hashCode()
    }

    /**
     * The result holds a single "schema" entry.
     */
    override fun toJson(): Map<String, Any?> {
        return LinkedHashMap<String, Any?>().apply {
            put(Key.SCHEMA, schema.toJson())
        }
    }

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

/**
 * An adaptive step-size receiver keeps its subtype and every listed setting; any other receiver
 * yields a new base CDMAudiogramAlgorithm.
 */
fun CDMAudiogramAlgorithm.copy() = when (this) {
    is CDMAdaptiveStepSizeAlgorithm -> copy(
        minimumLevel,
        maximumLevel,
        initialLevel,
        loudnessUnits,
        standardErrorCriterion_mB,
        negativeResponsesAtMaxLevelCriterion,
        positiveResponsesAtMinLevelCriterion,
        positiveResponsesToZeroTokenCriterion,
        minimumReversalsBeforeCalculatingStandardError,
        minimumPositiveResponsesBeforeEnteringThresholdSeeking,
        maxTrials,
        orderedFrequenciesToTest_Hz,
        probeType,
        minimumPositiveResponsesBeforeFirstZeroToken,
        initialStepSize_mB,
        minimumStepSize_mB
    )
    else -> CDMAudiogramAlgorithm()
}

fun CDMAudiogramAlgorithm.Companion.fromJson(json: JsonObject) =
    CDM.fromJson(json).flatMap {
        // Subclasses pass the is check; any other decoded type becomes Unrecognised with its
        // schema paired against SCHEMA.
        when (it) {
            is CDMAudiogramAlgorithm -> it.asCDMValue
            else -> null
        } ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, SCHEMA))
    }

fun CDMAudiogramAlgorithm.Companion.fromJsonStrict(json: JsonObject) =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            val currentVersion = CDMVersion.parse(SCHEMA.version)

            // Same rule as for audiograms: matching schema and class "Audiogram Algorithm", both
            // versions parseable, and stored major no greater than current.
            if (persistedVersion != null &&
                currentVersion != null &&
                persistedSchema.schema == SCHEMA.schema &&
                persistedSchema.`class` == SCHEMA.`class` &&
                persistedVersion.major <= currentVersion.major
            ) {
                Recognised(
                    updateJson(json, persistedVersion)
                )
            } else {
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(persistedSchema, SCHEMA)
                )
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue { CDMAudiogramAlgorithm() }
        }

/**
 * Returns the input unchanged for every version.
 */
fun CDMAudiogramAlgorithm.Companion.updateJson(json: JsonObject, fromSchemaVersion: CDMVersion): JsonObject = json
