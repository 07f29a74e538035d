package com.privario.cdm

/**
 * Matrix containing sound processor usage metrics according to power level
 * percentage ranges.
 *
 * Each value is optional and may be null.
 *
 * @property lessThan40Percent Usage in power level less than 40%.
 * @property range40to49Percent Usage in power level range 40% to
 * 49%.
 * @property range50to59Percent Usage in power level range 50% to
 * 59%.
 * @property range60to69Percent Usage in power level range 60% to
 * 69%.
 * @property range70to79Percent Usage in power level range 70% to
 * 79%.
 * @property range80to89Percent Usage in power level range 80% to
 * 89%.
 * @property range90to100Percent Usage in power level range 90% to
 * 100%.
 *
 * @constructor Instantiates a new CDMSoundProcessorUsageMetricsPowerLevelMatrix entity.
 */
class CDMSoundProcessorUsageMetricsPowerLevelMatrix(
    val lessThan40Percent: UInt? = null,
    val range40to49Percent: UInt? = null,
    val range50to59Percent: UInt? = null,
    val range60to69Percent: UInt? = null,
    val range70to79Percent: UInt? = null,
    val range80to89Percent: UInt? = null,
    val range90to100Percent: UInt? = null

) : CDMEntity() {

    /**
     * Two matrices are equal only when they are the same class and every bucket matches, with null
     * equal only to null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsPowerLevelMatrix

        if (lessThan40Percent != other.lessThan40Percent) return false
        if (range40to49Percent != other.range40to49Percent) return false
        if (range50to59Percent != other.range50to59Percent) return false
        if (range60to69Percent != other.range60to69Percent) return false
        if (range70to79Percent != other.range70to79Percent) return false
        if (range80to89Percent != other.range80to89Percent) return false
        if (range90to100Percent != other.range90to100Percent) return false

        return true
    }

    /**
     * Combines the buckets in declaration order with the factor 31, so matrices that are equal by
     * equals() always hash alike, and an all-null matrix hashes to 0.
     */
    override fun hashCode(): Int {
        var result = lessThan40Percent?.hashCode() ?: 0
        result = 31 * result + (range40to49Percent?.hashCode() ?: 0)
        result = 31 * result + (range50to59Percent?.hashCode() ?: 0)
        result = 31 * result + (range60to69Percent?.hashCode() ?: 0)
        result = 31 * result + (range70to79Percent?.hashCode() ?: 0)
        result = 31 * result + (range80to89Percent?.hashCode() ?: 0)
        result = 31 * result + (range90to100Percent?.hashCode() ?: 0)
        return result
    }

    /**
     * Each UInt is widened to Long so that values above Int.MAX_VALUE stay positive in the JSON
     * map. Null buckets are still put under their key with a null value, not left out.
     */
    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put(Key.LESS_THAN40_PERCENT, lessThan40Percent?.toLong())
        put(Key.RANGE40TO49_PERCENT, range40to49Percent?.toLong())
        put(Key.RANGE50TO59_PERCENT, range50to59Percent?.toLong())
        put(Key.RANGE60TO69_PERCENT, range60to69Percent?.toLong())
        put(Key.RANGE70TO79_PERCENT, range70to79Percent?.toLong())
        put(Key.RANGE80TO89_PERCENT, range80to89Percent?.toLong())
        put(Key.RANGE90TO100_PERCENT, range90to100Percent?.toLong())
    }

    /**
     * Java serialisation writes a CDMSerialised holding the JSON text and this type name, in place
     * of the object's fields.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(json = toJson().toRawJson().toRawString(), typeName = "CDMSoundProcessorUsageMetricsPowerLevelMatrix")
    }

    /**
     * These strings are the JSON field names shared by toJson and fromJsonStrict. Renaming one
     * changes the serialised form.
     */
    object Key {
        const val LESS_THAN40_PERCENT = "lessThan40Percent"
        const val RANGE40TO49_PERCENT = "range40to49Percent"
        const val RANGE50TO59_PERCENT = "range50to59Percent"
        const val RANGE60TO69_PERCENT = "range60to69Percent"
        const val RANGE70TO79_PERCENT = "range70to79Percent"
        const val RANGE80TO89_PERCENT = "range80to89Percent"
        const val RANGE90TO100_PERCENT = "range90to100Percent"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
