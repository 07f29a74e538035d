/*
 * Extension helpers for CDMSpeechReceptionThresholdPresentation: copy builds a new instance with
 * chosen fields replaced and the rest taken from the receiver. fromJson lets the generic
 * CDM.fromJson build an entity, then keeps it only if it is this type. fromJsonStrict reads the
 * schema itself, passes the json through updateJson, then reads each field.
 */
@file:JvmName("CDMSpeechReceptionThresholdPresentationKt")

package com.privario.cdm

//
// Convenience "Copy with Modifications" method for [CDMSpeechReceptionThresholdPresentation].
//
fun CDMSpeechReceptionThresholdPresentation.copy(
  presentedValue: String = this.presentedValue,
  responseValue: String? = this.responseValue,
  responseDateTime: CDMDateTime? = this.responseDateTime,
  percentScore: Int = this.percentScore,
  snr_mB: Int = this.snr_mB
) = CDMSpeechReceptionThresholdPresentation(presentedValue, responseValue, responseDateTime, percentScore, snr_mB)

//
// Helper methods for [CDMSpeechReceptionThresholdPresentation].
//
fun CDMSpeechReceptionThresholdPresentation.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMSpeechReceptionThresholdPresentation> =
    CDM.fromJson(json).flatMap entity@ { entity ->
      (entity as? CDMSpeechReceptionThresholdPresentation)?.asCDMValue ?:
      Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
    }

/**
 * Runs in two stages: the first checks the stored schema and yields the json to parse, and the
 * second builds the object from whatever json the first returns.
 */
fun CDMSpeechReceptionThresholdPresentation.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMSpeechReceptionThresholdPresentation> =
    json.tryGetSchema().flatMap { schema ->
      // 1. verify version is recognized
      // 2. verify schema name
      // 3. update json if necessary
      val currentVersion = CDMVersion.parse(SCHEMA.version)
      val schemaVersion = CDMVersion.parse(schema.version)
      // The stored major version may not be above the current one, and a version that parses to
      // null fails the check.
      if (schemaVersion != null && currentVersion != null && schema isCompatibleWith SCHEMA
          && schemaVersion.major <= currentVersion.major) {
        // The json is passed through updateJson with the stored version before it is parsed.
        Recognised(updateJson(json, schemaVersion))
      } else {
        Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, SCHEMA))
      }
    }.flatMap { compatibleJson ->
      compatibleJson.parseJsonCdmValue {
        // Only responseValue and responseDateTime use the optional lookup, giving null when
        // absent; the other three fields go through tryLookupElement.
        CDMSpeechReceptionThresholdPresentation(
            String.fromJson(tryLookupElement(CDMSpeechReceptionThresholdPresentation.Key.PRESENTED_VALUE)),
            tryLookupOptionalElement(CDMSpeechReceptionThresholdPresentation.Key.RESPONSE_VALUE)?.let { String.fromJson(it) },
            tryLookupOptionalElement(CDMSpeechReceptionThresholdPresentation.Key.RESPONSE_DATE_TIME)?.let { CDMDateTime.fromJson(it) },
            Int.fromJson(tryLookupElement(CDMSpeechReceptionThresholdPresentation.Key.PERCENT_SCORE)),
            Int.fromJson(tryLookupElement(CDMSpeechReceptionThresholdPresentation.Key.SNR_M_B))
        )
      }
    }

/**
 * Returns the json unchanged for every version, so the strict reader's first stage only filters.
 */
internal fun CDMSpeechReceptionThresholdPresentation.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> = json
