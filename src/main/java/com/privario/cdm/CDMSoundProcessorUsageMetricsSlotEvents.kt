/*
 * Holds three optional event counts for a slot, compares them by value, writes them as a
 * JSON-ready map and serialises them as that map's text. fromJsonStrict in the companion
 * extensions reads the same Key names back, so renaming a key changes which stored JSON can be
 * parsed.
 */
package com.privario.cdm

/**
 * SoundProcessor usage metrics events for a memory slot
 *
 * @property selections Count of selections
 * @property volumeChanges Count of volume adjustments
 * @property sensitivityChanges Count of sensitivity changes
 */
open class CDMSoundProcessorUsageMetricsSlotEvents(
    val selections: UInt? = null,
    val volumeChanges: UInt? = null,
    val sensitivityChanges: UInt? = null
) : CDMEntity() {
    companion object {
        private const val serialVersionUID: Long = 1L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is open, so requiring the same runtime class keeps equals symmetric between
        // base and subclass instances.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsSlotEvents

        if (selections != other.selections) return false
        if (volumeChanges != other.volumeChanges) return false
        if (sensitivityChanges != other.sensitivityChanges) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null count contributes 0, so an instance with all counts null hashes to 0.
        var result = selections?.hashCode() ?: 0
        result = 31 * result + (volumeChanges?.hashCode() ?: 0)
        result = 31 * result + (sensitivityChanges?.hashCode() ?: 0)
        return result
    }

    /**
     * Every key appears even when its count is null. Widening to Long keeps counts above
     * Int.MAX_VALUE positive.
     */
    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().also { map ->
        map[Key.SELECTIONS] = selections?.toLong()
        map[Key.VOLUME_CHANGES] = volumeChanges?.toLong()
        map[Key.SENSITIVITY_CHANGES] = sensitivityChanges?.toLong()
    }

    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsSlotEvents")

    object Key {
        const val SELECTIONS = "selections"
        const val VOLUME_CHANGES = "volumeChanges"
        const val SENSITIVITY_CHANGES = "sensitivityChanges"
    }
}
