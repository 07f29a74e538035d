/*
 * Copies, parses and schema-updates slot usage records built from three optional parts:
 * sensitivity, volume and autoscenes. Parsing reads each part as a nested JSON object and hands it
 * to that part's own fromJson, while updateJson returns the map unchanged whatever the version.
 */
package com.privario.cdm

@Export
fun CDMSoundProcessorUsageMetricsSlotUsage.copy(
	sensitivity: CDMSoundProcessorUsageMetricsSlotUsageSensitivity? = this.sensitivity,
	volume: CDMSoundProcessorUsageMetricsSlotUsageVolume? = this.volume,
	autoscenes: CDMSoundProcessorUsageMetricsSlotUsageAutoscenes? = this.autoscenes
) : CDMSoundProcessorUsageMetricsSlotUsage =
	CDMSoundProcessorUsageMetricsSlotUsage(
		sensitivity = sensitivity,
		volume = volume,
		autoscenes = autoscenes
	)

@Export
fun CDMSoundProcessorUsageMetricsSlotUsage.Companion.fromJson(json: Map<String, Any?>) : CDMSoundProcessorUsageMetricsSlotUsage =
	fromJsonStrict(json)

/**
 * A part whose lookup yields null stays null in the result, and each nested map goes through that
 * part's public fromJson, so any rules there apply here too.
 */
fun CDMSoundProcessorUsageMetricsSlotUsage.Companion.fromJsonStrict(json: Map<String, Any?>) : CDMSoundProcessorUsageMetricsSlotUsage =
	json.parseJson {
		CDMSoundProcessorUsageMetricsSlotUsage(
			sensitivity = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsSlotUsage.Key.SENSITIVITY)?.let { propertyJson -> CDMSoundProcessorUsageMetricsSlotUsageSensitivity.fromJson(propertyJson) },
			volume = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsSlotUsage.Key.VOLUME)?.let { propertyJson -> CDMSoundProcessorUsageMetricsSlotUsageVolume.fromJson(propertyJson) },
			autoscenes = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsSlotUsage.Key.AUTOSCENES)?.let { propertyJson -> CDMSoundProcessorUsageMetricsSlotUsageAutoscenes.fromJson(propertyJson) }
		)
	}

internal fun CDMSoundProcessorUsageMetricsSlotUsage.Companion.updateJson(
	json: Map<String, Any?>,
	fromSchemaVersion: CDMVersion
) : Map<String, Any?> =
	json
