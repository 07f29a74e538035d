/*
 * Holds three optional unsigned tap counts and gives them equality, hashing, a JSON form and a
 * serialisation replacement. `writeReplace` builds its payload from `toJson`, so the serialised
 * string carries the same `Key` names that `toJson` writes. `equals` and `hashCode` read the same
 * three fields in the same order, so equal objects get equal hashes.
 */
package com.privario.cdm

open class CDMSoundProcessorUsageMetricsTapDetection(
    val doubleTap: UInt? = null,

    val tripleTap: UInt? = null,

    val quadrupleTap: UInt? = null
) : CDMEntity() {
    /**
     * Serialize object to a [CDMSerialised] holding its raw JSON string.
     * Used by interface [java.io.Serializable]
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsTapDetection")
    }

    override fun equals(other: Any?) : Boolean
    {
        if (this === other) return true
        // Comparing exact classes means an instance of a subclass of this open class never equals
        // a base instance, even when all counts match.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsTapDetection

        if (doubleTap != other.doubleTap) return false
        if (tripleTap != other.tripleTap) return false
        if (quadrupleTap != other.quadrupleTap) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        // An absent count adds 0, so doubleTap = 2 alone hashes to 31 * (31 * 2) = 1922.
        result = 31 * result + (doubleTap?.hashCode() ?: 0)
        result = 31 * result + (tripleTap?.hashCode() ?: 0)
        result = 31 * result + (quadrupleTap?.hashCode() ?: 0)
        return result
    }

    /**
     * Return a JSON object that represents the contents of this class.
     */
    override fun toJson(): Map<String, Any?>
    {
        val json = mutableMapOf<String, Any?>()
        // Widening to Long keeps counts above Int.MAX_VALUE non-negative; a null count still gets
        // its key, with a null value.
        json[Key.DOUBLE_TAP] = doubleTap?.toLong()
        json[Key.TRIPLE_TAP] = tripleTap?.toLong()
        json[Key.QUADRUPLE_TAP] = quadrupleTap?.toLong()
        return json
    }

    companion object {
        private const val serialVersionUID = 1L
    }

    object Key {
        const val DOUBLE_TAP = "doubleTap"
        const val TRIPLE_TAP = "tripleTap"
        const val QUADRUPLE_TAP = "quadrupleTap"
    }
}
