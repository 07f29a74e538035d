/*
 * Holds up to four optional per-slot event records, compares them slot by slot, and turns them
 * into a JSON map whose keys come from Key. When written for serialisation, an instance is swapped
 * for a CDMSerialised that carries that JSON as a string plus a fixed type name, so toJson and the
 * Key names decide what is stored.
 */
package com.privario.cdm

/**
 * Usage metric events for each sound processor slot.
 */
open class CDMSoundProcessorUsageMetricsSlots(
    val slot1: CDMSoundProcessorUsageMetricsSlotEvents? = null,
    val slot2: CDMSoundProcessorUsageMetricsSlotEvents? = null,
    val slot3: CDMSoundProcessorUsageMetricsSlotEvents? = null,
    val slot4: CDMSoundProcessorUsageMetricsSlotEvents? = null
) : CDMEntity() {

    companion object {
        private const val serialVersionUID = 1L
    }

    /**
     * Lookup object keys.
     */
    internal object Key {
        const val SLOT1 = "slot1"
        const val SLOT2 = "slot2"
        const val SLOT3 = "slot3"
        const val SLOT4 = "slot4"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of a subclass never equals a base-class
        // instance, even when all four slots match.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsSlots

        if (slot1 != other.slot1) return false
        if (slot2 != other.slot2) return false
        if (slot3 != other.slot3) return false
        if (slot4 != other.slot4) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        // A null slot adds 0, so an instance with every slot null hashes to 0; the multiply by 31
        // makes position count, so the same events in slot1 or in slot2 hash differently.
        result = 31 * result + (slot1?.hashCode() ?: 0)
        result = 31 * result + (slot2?.hashCode() ?: 0)
        result = 31 * result + (slot3?.hashCode() ?: 0)
        result = 31 * result + (slot4?.hashCode() ?: 0)
        return result
    }

    override fun toJson(): Map<String, Any?> {
        // Absent slots stay in the map as keys with null values rather than being left out.
        return mapOf(
            Key.SLOT1 to slot1?.toJson(),
            Key.SLOT2 to slot2?.toJson(),
            Key.SLOT3 to slot3?.toJson(),
            Key.SLOT4 to slot4?.toJson()
        )
    }

    /**
     * Converts entities to safe transferable.
     */
    override fun writeReplace(): Any {
        // The type name is a literal string, so renaming the class does not change what is written
        // here.
        return CDMSerialised(
            json = toJson().toRawJson().toRawString(),
            typeName = "CDMSoundProcessorUsageMetricsSlots"
        )
    }
}
