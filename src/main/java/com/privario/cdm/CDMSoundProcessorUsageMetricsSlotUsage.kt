/*
 * Holds three optional nested usage groups with value equality, a JSON map form and a serialised
 * form. toJson delegates to each child's own toJson, and writeReplace turns that map into a raw
 * JSON string tagged with the type name.
 */
package com.privario.cdm

open class CDMSoundProcessorUsageMetricsSlotUsage(
    val sensitivity: CDMSoundProcessorUsageMetricsSlotUsageSensitivity? = null,
    val volume: CDMSoundProcessorUsageMetricsSlotUsageVolume? = null,
    val autoscenes: CDMSoundProcessorUsageMetricsSlotUsageAutoscenes? = null,
): CDMEntity() {
    object Key {
        const val SENSITIVITY: String = "sensitivity"
        const val VOLUME: String = "volume"
        const val AUTOSCENES: String = "autoscenes"
    }

    /**
     * Because javaClass is compared, an instance of a subclass of this open class never equals a
     * plain instance, even with identical fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsSlotUsage

        if (sensitivity != other.sensitivity) return false
        if (volume != other.volume) return false
        if (autoscenes != other.autoscenes) return false

        return true
    }

    override fun hashCode(): Int {
        // A null child counts as 0, so with only volume hashing to 5 the steps give 0, then 5,
        // then 155.
        var result = sensitivity?.hashCode() ?: 0
        result = 31 * result + (volume?.hashCode() ?: 0)
        result = 31 * result + (autoscenes?.hashCode() ?: 0)
        return result
    }

    override fun toJson(): Map<String, Any?> {
        // All three keys are always present, and an absent child becomes a null value rather than
        // a missing key.
        return mapOf(
            Key.SENSITIVITY to sensitivity?.toJson(),
            Key.VOLUME to volume?.toJson(),
            Key.AUTOSCENES to autoscenes?.toJson()
        )
    }

    // Serialised as raw JSON tagged with the type name
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsSlotUsage")
    }

    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
