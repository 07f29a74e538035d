/*
 * Holds up to four optional slot-usage entities and converts them to a JSON map and to a
 * serialisable form. toJson builds the map from each slot's own toJson. equals and hashCode
 * compare the four slots in declaration order. writeReplace gives Java serialisation a
 * CDMSerialised that carries the JSON text in place of this object.
 */
package com.privario.cdm

/**
 * Sound Processor Usage Metrics Program Usage
 */
open class CDMSoundProcessorUsageMetricsProgramUsage(
    public val slot1: CDMSoundProcessorUsageMetricsSlotUsage? = null,
    public val slot2: CDMSoundProcessorUsageMetricsSlotUsage? = null,
    public val slot3: CDMSoundProcessorUsageMetricsSlotUsage? = null,
    public val slot4: CDMSoundProcessorUsageMetricsSlotUsage? = null
) : CDMEntity() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so an instance of a subclass of this open class
        // never equals a plain instance, even when all its slots match.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsProgramUsage

        if (slot1 != other.slot1) return false
        if (slot2 != other.slot2) return false
        if (slot3 != other.slot3) return false
        if (slot4 != other.slot4) return false

        return true
    }

    override fun hashCode(): Int {
        // A null slot hashes as 0. If slot1 hashes to 1 and the rest are null, the result goes 1,
        // 31, 961, 29791.
        var result = slot1?.hashCode() ?: 0
        result = 31 * result + (slot2?.hashCode() ?: 0)
        result = 31 * result + (slot3?.hashCode() ?: 0)
        result = 31 * result + (slot4?.hashCode() ?: 0)
        return result
    }

    /**
     * Mapping from [CDMSoundProcessorUsageMetricsProgramUsage] to JSON.
     */
    override fun toJson(): Map<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            // Every key is put even when its slot is null, so the map always holds all four keys.
            put(Key.SLOT1, slot1?.toJson())
            put(Key.SLOT2, slot2?.toJson())
            put(Key.SLOT3, slot3?.toJson())
            put(Key.SLOT4, slot4?.toJson())
        }
    }

    /**
     * Component keys
     */
    public object Key {
        public const val SLOT1: String = "slot1"
        public const val SLOT2: String = "slot2"
        public const val SLOT3: String = "slot3"
        public const val SLOT4: String = "slot4"
    }

    /**
     * This method returns a replacement object that will be serialised by using the [CDMSerialised] class.
     */
    override fun writeReplace(): Any {
        // Java serialisation writes this replacement instead of the entity. The name comes from
        // this declared class, not the runtime class.
        return CDMSerialised(toJson().toRawJson().toRawString(), CDMSoundProcessorUsageMetricsProgramUsage::class.java.simpleName)
    }

    public companion object {
        /**
         * As a const in the companion, this becomes a static field on the outer class, which is
         * where Java serialisation reads it.
         */
        private const val serialVersionUID: Long = 1L
    }
}
