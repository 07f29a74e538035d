/*
 * Parses, migrates and copies charging-alarm records that hold an optional home-charger alarm set
 * and an optional on-the-go-charger alarm set, each read through the alarm-types parser.
 */
package com.privario.cdm

fun CDMSoundProcessorUsageMetricsChargingAlarms.Companion.fromJson(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsChargingAlarms {
    // Delegates to the strict parser, so both entry points read input the same way.
    return fromJsonStrict(json)
}

fun CDMSoundProcessorUsageMetricsChargingAlarms.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsChargingAlarms {
    return json.parseJson {
        CDMSoundProcessorUsageMetricsChargingAlarms(
                    tryLookupOptionalObject("homeCharger")?.let { CDMSoundProcessorUsageMetricsChargingAlarmTypes.fromJson(it) },
                        tryLookupOptionalObject("onTheGoCharger")?.let { CDMSoundProcessorUsageMetricsChargingAlarmTypes.fromJson(it) }
                )
    }
}

fun CDMSoundProcessorUsageMetricsChargingAlarms.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any> {
    // Returns the input map unchanged; fromSchemaVersion is not read, so no field is renamed or
    // rewritten.
    @Suppress("UNCHECKED_CAST")
    return json as Map<String, Any>
}

public fun CDMSoundProcessorUsageMetricsChargingAlarms.copy(
homeCharger: CDMSoundProcessorUsageMetricsChargingAlarmTypes? = this.homeCharger,
onTheGoCharger: CDMSoundProcessorUsageMetricsChargingAlarmTypes? = this.onTheGoCharger) : CDMSoundProcessorUsageMetricsChargingAlarms {
    return CDMSoundProcessorUsageMetricsChargingAlarms(
                homeCharger = homeCharger,
                onTheGoCharger = onTheGoCharger
        )
    }
