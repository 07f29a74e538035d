/*
 * Groups the optional battery charging cycles and duration values of a reliability-metrics event.
 * toJson writes both keys whether they are null or not, equals and hashCode cover the two fields
 * in the same order, and writeReplace serialises the object through its JSON text.
 */
package com.privario.cdm

open class CDMSoundProcessorReliabilityMetricsBatteryCharging(
    val cycles: CDMValue<CDMBatteryChargingCycles>? = null,
    val duration: CDMValue<CDMBatteryChargingDuration>? = null
    ) : CDMEntity() {

    object Key {
        const val CYCLES = "cycles"
        const val DURATION = "duration"
    }

    override fun toJson(): Map<String, Any?> {
        val thisJson: MutableMap<String, Any?> = mutableMapOf()
        thisJson[CDMSoundProcessorReliabilityMetricsBatteryCharging.Key.CYCLES] = cycles?.toJson()
        thisJson[CDMSoundProcessorReliabilityMetricsBatteryCharging.Key.DURATION] = duration?.toJson()
        return thisJson
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorReliabilityMetricsBatteryCharging

        if (cycles != other.cycles) return false
        if (duration != other.duration) return false

        return true
    }

    /**
     * Example: with cycles null and duration hashing to h, the first step gives 31*0+0 = 0 and the
     * second gives 31*0+h = h.
     */
    override fun hashCode(): Int {
        var result = (0)
        result = 31 * result + (cycles?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        return result
    }

    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorReliabilityMetricsBatteryCharging")
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
