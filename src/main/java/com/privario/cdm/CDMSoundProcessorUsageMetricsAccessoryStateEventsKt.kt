/*
 * Provides a copy helper, JSON parsing and a schema update step for the accessory state events
 * type. copy builds a new instance in which each argument defaults to the current field. fromJson
 * delegates to fromJsonStrict, which looks up both optional keys and converts any value found.
 * updateJson passes the map through.
 */
package com.privario.cdm

/**
 * Returns a copy of this instance with the given fields replaced.
 */
fun CDMSoundProcessorUsageMetricsAccessoryStateEvents.copy(
    fmConnections: UInt? = this.fmConnections,
    autoTelecoilDetectionEnables: UInt? = this.autoTelecoilDetectionEnables,
): CDMSoundProcessorUsageMetricsAccessoryStateEvents =
    com.privario.cdm.CDMSoundProcessorUsageMetricsAccessoryStateEvents(
        fmConnections = fmConnections,
        autoTelecoilDetectionEnables = autoTelecoilDetectionEnables,
    )

/**
 * Has no logic of its own and returns exactly what fromJsonStrict produces.
 */
fun CDMSoundProcessorUsageMetricsAccessoryStateEvents.Companion.fromJson(json: Map<String, Any?>):
    CDMSoundProcessorUsageMetricsAccessoryStateEvents = fromJsonStrict(json)

fun CDMSoundProcessorUsageMetricsAccessoryStateEvents.Companion.fromJsonStrict(json: Map<String,
    Any?>): CDMSoundProcessorUsageMetricsAccessoryStateEvents = json.parseJson {
      // This key string is written out literally rather than taken from Key.FM_CONNECTIONS, so
      // renaming that constant would not change what is read here.
      val fmConnections = tryLookupOptionalElement("fmConnections")?.let { UInt.fromJson(it) }
      // An absent element leaves this field null, the same default the constructor uses.
      val autoTelecoilDetectionEnables = tryLookupOptionalElement("autoTelecoilDetectionEnables")?.let { UInt.fromJson(it) }

    com.privario.cdm.CDMSoundProcessorUsageMetricsAccessoryStateEvents(
      fmConnections = fmConnections,
      autoTelecoilDetectionEnables = autoTelecoilDetectionEnables,
    )
}

fun CDMSoundProcessorUsageMetricsAccessoryStateEvents.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion,
): Map<String, Any?> {
  // The input map itself is returned for every version, with no keys renamed or added.
  return json
}
