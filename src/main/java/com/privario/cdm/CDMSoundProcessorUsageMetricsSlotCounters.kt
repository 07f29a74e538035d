/*
 * Holds four optional slot counters as an entity that is compared by value, turned into a
 * JSON-ready map and serialised through that map. The Key names and toJson set the layout that
 * fromJsonStrict in the companion extensions reads back, so both sides must change together.
 */
package com.privario.cdm

/**
 * SoundProcessor usage metrics for a memory slot
 *
 * @property slot1 Counter for slot 1
 * @property slot2 Counter for slot 2
 * @property slot3 Counter for slot 3
 * @property slot4 Counter for slot 4
 */
open class CDMSoundProcessorUsageMetricsSlotCounters(
    val slot1: UInt? = null,
    val slot2: UInt? = null,
    val slot3: UInt? = null,
    val slot4: UInt? = null
) : CDMEntity() {
    /**
     * Needed as the receiver for the updateJson, fromJson and fromJsonStrict extensions.
     */
    companion object {
        private const val serialVersionUID: Long = 1L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so a subclass instance never equals a base instance that
        // holds the same slots.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsSlotCounters

        if (slot1 != other.slot1) return false
        if (slot2 != other.slot2) return false
        if (slot3 != other.slot3) return false
        if (slot4 != other.slot4) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null slot counts as 0, so an instance with all four slots null hashes to 0, which
        // stays consistent with equals.
        var result = slot1?.hashCode() ?: 0
        result = 31 * result + (slot2?.hashCode() ?: 0)
        result = 31 * result + (slot3?.hashCode() ?: 0)
        result = 31 * result + (slot4?.hashCode() ?: 0)
        return result
    }

    /**
     * All four keys are always written, with null slots stored as null entries. toLong keeps
     * 4294967295u as 4294967295 rather than -1.
     */
    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().also { map ->
        map[Key.SLOT1] = slot1?.toLong()
        map[Key.SLOT2] = slot2?.toLong()
        map[Key.SLOT3] = slot3?.toLong()
        map[Key.SLOT4] = slot4?.toLong()
    }

    /**
     * Serialisation stores the JSON text plus the type name in place of the fields.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsSlotCounters")

    object Key {
        const val SLOT1 = "slot1"
        const val SLOT2 = "slot2"
        const val SLOT3 = "slot3"
        const val SLOT4 = "slot4"
    }
}
