/*
 * Provides a copy helper, JSON parsing and a schema update step for the accessory state durations
 * type. fromJson hands its map to fromJsonStrict, which reads both optional keys inside parseJson
 * and builds a new instance from them. updateJson returns its input for every schema version.
 */
package com.privario.cdm

/**
 * Returns a copy of this instance with the given fields replaced.
 */
fun CDMSoundProcessorUsageMetricsAccessoryStateDurations.copy(
    autoTelecoilDetectionEnabled: UInt? = this.autoTelecoilDetectionEnabled,
    fmConnected: UInt? = this.fmConnected,
): CDMSoundProcessorUsageMetricsAccessoryStateDurations =
    com.privario.cdm.CDMSoundProcessorUsageMetricsAccessoryStateDurations(
        autoTelecoilDetectionEnabled = autoTelecoilDetectionEnabled,
        fmConnected = fmConnected,
    )

/**
 * Has no logic of its own: the result, and anything thrown while parsing, come straight from
 * fromJsonStrict.
 */
fun CDMSoundProcessorUsageMetricsAccessoryStateDurations.Companion.fromJson(json: Map<String, Any?>):
    CDMSoundProcessorUsageMetricsAccessoryStateDurations = fromJsonStrict(json)

fun CDMSoundProcessorUsageMetricsAccessoryStateDurations.Companion.fromJsonStrict(json: Map<String,
    Any?>): CDMSoundProcessorUsageMetricsAccessoryStateDurations = json.parseJson {
      // When the lookup gives null, let is skipped and the field stays null instead of failing;
      // only a present value is passed to UInt.fromJson.
      val autoTelecoilDetectionEnabled = tryLookupOptionalElement("autoTelecoilDetectionEnabled")?.let { UInt.fromJson(it) }
      val fmConnected = tryLookupOptionalElement("fmConnected")?.let { UInt.fromJson(it) }

    // Both values are read before the instance is built, so a conversion failure on either key
    // stops construction.
    com.privario.cdm.CDMSoundProcessorUsageMetricsAccessoryStateDurations(
      autoTelecoilDetectionEnabled = autoTelecoilDetectionEnabled,
      fmConnected = fmConnected,
    )
}

fun CDMSoundProcessorUsageMetricsAccessoryStateDurations.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion,
): Map<String, Any?> {
  // No migration step exists for any fromSchemaVersion, so the same map object is handed back
  // untouched.
  return json
}
