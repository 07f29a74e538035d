/*
 * Builds sensitivity records from JSON maps and copies them with selected counts replaced.
 * fromJson delegates to fromJsonStrict, which looks up each key as an optional element and turns
 * it into a UInt. updateJson returns its input untouched whatever the version.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the current value, so only named arguments change, and passing an
 * explicit null clears that count.
 */
@Export
fun CDMSoundProcessorUsageMetricsSlotUsageSensitivity.copy(
	above: UInt? = this.above,
	default: UInt? = this.default,
	below: UInt? = this.below
) : CDMSoundProcessorUsageMetricsSlotUsageSensitivity =
	CDMSoundProcessorUsageMetricsSlotUsageSensitivity(
		above = above,
		default = default,
		below = below
	)

@Export
fun CDMSoundProcessorUsageMetricsSlotUsageSensitivity.Companion.fromJson(json: Map<String, Any?>) : CDMSoundProcessorUsageMetricsSlotUsageSensitivity =
	CDMSoundProcessorUsageMetricsSlotUsageSensitivity.fromJsonStrict(json)

/**
 * A lookup that yields null leaves that count null rather than failing the whole parse.
 */
internal fun CDMSoundProcessorUsageMetricsSlotUsageSensitivity.Companion.fromJsonStrict(json: Map<String, Any?>) : CDMSoundProcessorUsageMetricsSlotUsageSensitivity =
	json.parseJson {
		CDMSoundProcessorUsageMetricsSlotUsageSensitivity(
			above = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotUsageSensitivity.Key.ABOVE)?.let { propertyJson -> UInt.fromJson(propertyJson) },
			default = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotUsageSensitivity.Key.DEFAULT)?.let { propertyJson -> UInt.fromJson(propertyJson) },
			below = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotUsageSensitivity.Key.BELOW)?.let { propertyJson -> UInt.fromJson(propertyJson) }
		)
	}

internal fun CDMSoundProcessorUsageMetricsSlotUsageSensitivity.Companion.updateJson(
	json: Map<String, Any?>,
	fromSchemaVersion: CDMVersion
) : Map<String, Any?> =
	json
