/*
 * Holds six optional unsigned counts, one per sound level band, and turns them into a JSON-style
 * map. equals and hashCode both use all six fields, so instances that match in equals also share a
 * hash. toJson writes each field under its Key constant. writeReplace returns a CDMSerialised in
 * place of the object, carrying the raw JSON text of that map and a fixed type name.
 */
package com.privario.cdm

open class CDMSoundProcessorUsageMetricsLoudnessMatrix internal constructor(
    val lessThan40dBspl: UInt? = null,
    val range40to49dBspl: UInt? = null,
    val range50to59dBspl: UInt? = null,
    val range60to69dBspl: UInt? = null,
    val range70to79dBspl: UInt? = null,
    val greaterThanOrEqualTo80dBspl: UInt? = null,
): CDMEntity() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because the exact runtime classes must match, an instance of a subclass of this open
        // class never equals a base instance, even with identical counts.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsLoudnessMatrix

        if (lessThan40dBspl != other.lessThan40dBspl) return false
        if (range40to49dBspl != other.range40to49dBspl) return false
        if (range50to59dBspl != other.range50to59dBspl) return false
        if (range60to69dBspl != other.range60to69dBspl) return false
        if (range70to79dBspl != other.range70to79dBspl) return false
        if (greaterThanOrEqualTo80dBspl != other.greaterThanOrEqualTo80dBspl) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0. For example, with only lessThan40dBspl = 1u the first step gives 1,
        // and the five later steps multiply it by 31 each time, ending at 31^5 = 28629151.
        var result = 0
        result = 31 * result + (lessThan40dBspl?.hashCode() ?: 0)
        result = 31 * result + (range40to49dBspl?.hashCode() ?: 0)
        result = 31 * result + (range50to59dBspl?.hashCode() ?: 0)
        result = 31 * result + (range60to69dBspl?.hashCode() ?: 0)
        result = 31 * result + (range70to79dBspl?.hashCode() ?: 0)
        result = 31 * result + (greaterThanOrEqualTo80dBspl?.hashCode() ?: 0)
        return result
    }

    // Unsigned values are written as their non-negative Long equivalents.
    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        // Null fields are still put, with a null value, so the map always holds all six keys. A
        // count of 4294967295u becomes 4294967295L rather than a negative number.
        put(Key.LESS_THAN40D_BSPL, lessThan40dBspl?.toLong())
        put(Key.RANGE40TO49D_BSPL, range40to49dBspl?.toLong())
        put(Key.RANGE50TO59D_BSPL, range50to59dBspl?.toLong())
        put(Key.RANGE60TO69D_BSPL, range60to69dBspl?.toLong())
        put(Key.RANGE70TO79D_BSPL, range70to79dBspl?.toLong())
        put(Key.GREATER_THAN_OR_EQUAL_TO80D_BSPL, greaterThanOrEqualTo80dBspl?.toLong())
    }

    override fun writeReplace(): Any {
        // The type name is a fixed literal, not taken from javaClass, so a subclass instance is
        // written under this same name.
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsLoudnessMatrix")
    }

    companion object {
        private const val serialVersionUID = 1L
    }

    /**
     * These strings are used both when writing in toJson and when reading in fromJsonStrict.
     * Changing one renames that field in both directions.
     */
    object Key {
        const val LESS_THAN40D_BSPL = "lessThan40dBspl"
        const val RANGE40TO49D_BSPL = "range40to49dBspl"
        const val RANGE50TO59D_BSPL = "range50to59dBspl"
        const val RANGE60TO69D_BSPL = "range60to69dBspl"
        const val RANGE70TO79D_BSPL = "range70to79dBspl"
        const val GREATER_THAN_OR_EQUAL_TO80D_BSPL = "greaterThanOrEqualTo80dBspl"
    }
}
