/*
 * Holds four optional unsigned counts, one for each strength band, and converts them to and from a
 * JSON map. toJson widens each present UInt to Long and writes null for an absent band.
 * fromJsonStrict reads each band back through tryLookupOptionalElement and UInt.fromJson. equals
 * and hashCode cover all four bands, and writeReplace makes Java serialisation store the JSON text
 * instead of the fields.
 */
package com.privario.cdm

/**
 * Generic class to be used for all Spatial NR Usage metrics
 */
class CDMSoundProcessorUsageMetricsSpatialNRMatrix(
    val strength1to5: kotlin.UInt? = null,
    val strength6to10: kotlin.UInt? = null,
    val strength11to20: kotlin.UInt? = null,
    val strength21to30: kotlin.UInt? = null,
) : CDMEntity() {
    /**
     * These constants are the JSON field names, shared by toJson and fromJsonStrict.
     */
    object Key {
        const val STRENGTH1TO5 = "strength1to5"
        const val STRENGTH6TO10 = "strength6to10"
        const val STRENGTH11TO20 = "strength11to20"
        const val STRENGTH21TO30 = "strength21to30"
    }

    /**
     * Widening to Long keeps large counts positive in the map. For example, 3000000000u becomes
     * 3000000000L, whereas toInt would give -1294967296.
     */
    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        this[Key.STRENGTH1TO5] = strength1to5?.toLong()
        this[Key.STRENGTH6TO10] = strength6to10?.toLong()
        this[Key.STRENGTH11TO20] = strength11to20?.toLong()
        this[Key.STRENGTH21TO30] = strength21to30?.toLong()
    }

    /**
     * Two matrices are equal only when they have the exact same class and all four bands match,
     * with null equal only to null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsSpatialNRMatrix

        if (strength1to5 != other.strength1to5) return false
        if (strength6to10 != other.strength6to10) return false
        if (strength11to20 != other.strength11to20) return false
        if (strength21to30 != other.strength21to30) return false

        return true
    }

    /**
     * Folds the bands in declaration order with multiplier 31, counting null as 0, so equal
     * matrices hash alike. For example, only strength1to5 = 1u gives 1 × 31³ = 29791, and all-null
     * gives 0.
     */
    override fun hashCode(): Int {
        var result = strength1to5?.hashCode() ?: 0
        result = 31 * result + (strength6to10?.hashCode() ?: 0)
        result = 31 * result + (strength11to20?.hashCode() ?: 0)
        result = 31 * result + (strength21to30?.hashCode() ?: 0)
        return result
    }

    /**
     * The companion also acts as the receiver for the fromJson and fromJsonStrict extensions
     * below.
     */
    companion object {
        private const val serialVersionUID: Long = 1L
    }

    /**
     * Java serialisation writes a CDMSerialised that holds this matrix's JSON string and the
     * simple class name in place of the object itself.
     */
    override fun writeReplace(): Any = CDMSerialised(
        toJson().toRawJson().toRawString(),
        CDMSoundProcessorUsageMetricsSpatialNRMatrix::class.simpleName!!,
    )
}

/**
 * Converts a json map into a [CDMSoundProcessorUsageMetricsSpatialNRMatrix]
 */
fun CDMSoundProcessorUsageMetricsSpatialNRMatrix.Companion.fromJson(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsSpatialNRMatrix =
    CDMSoundProcessorUsageMetricsSpatialNRMatrix.fromJsonStrict(json)

/**
 * Every strength band is optional; a missing key yields null.
 */
fun CDMSoundProcessorUsageMetricsSpatialNRMatrix.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsSpatialNRMatrix =
    json.parseJson {
        // A band is converted by UInt.fromJson only when tryLookupOptionalElement returns a value;
        // otherwise it stays null.
        CDMSoundProcessorUsageMetricsSpatialNRMatrix(
            strength1to5 = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSpatialNRMatrix.Key.STRENGTH1TO5)?.let { UInt.fromJson(it) },
            strength6to10 = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSpatialNRMatrix.Key.STRENGTH6TO10)?.let { UInt.fromJson(it) },
            strength11to20 = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSpatialNRMatrix.Key.STRENGTH11TO20)?.let { UInt.fromJson(it) },
            strength21to30 = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSpatialNRMatrix.Key.STRENGTH21TO30)?.let { UInt.fromJson(it) },
        )
    }
