package com.privario.cdm

/**
 * The battery types used by the Sound Processor.
 *
 * @property zincAir The count for the zinc-air battery type
 * @property lithiumIonSmall The count for the small lithium-ion battery type
 * @property lithiumIonLarge The count for the large lithium-ion battery type
 * @property aaaBatteryPack The count for the AAA battery pack type
 */
open class CDMSoundProcessorUsageMetricsBatteryTypes(val zincAir: UInt? = null,
                                                     val lithiumIonSmall: UInt? = null,
                                                     val lithiumIonLarge: UInt? = null,
                                                     val aaaBatteryPack: UInt? = null) : CDMEntity() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Instances are only equal when their runtime classes match, so a subclass of this open
        // class never equals a plain instance even with the same counts.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsBatteryTypes

        if (zincAir != other.zincAir) return false
        if (lithiumIonSmall != other.lithiumIonSmall) return false
        if (lithiumIonLarge != other.lithiumIonLarge) return false
        if (aaaBatteryPack != other.aaaBatteryPack) return false

        return true
    }

    override fun hashCode(): Int {
        // A null count hashes as 0, so a missing count and a count of zero give the same
        // contribution, although equals still tells them apart.
        var result = zincAir?.hashCode() ?: 0
        result = 31 * result + (lithiumIonSmall?.hashCode() ?: 0)
        result = 31 * result + (lithiumIonLarge?.hashCode() ?: 0)
        result = 31 * result + (aaaBatteryPack?.hashCode() ?: 0)
        return result
    }

    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()
        // Counts are widened to Long before going into the map, so values above Int.MAX_VALUE keep
        // their value, for example 4294967295u becomes 4294967295L. A null count is still written
        // as a key holding null.
        json[Key.ZINC_AIR] = zincAir?.toLong()
        json[Key.LITHIUM_ION_SMALL] = lithiumIonSmall?.toLong()
        json[Key.LITHIUM_ION_LARGE] = lithiumIonLarge?.toLong()
        json[Key.AAA_BATTERY_PACK] = aaaBatteryPack?.toLong()
        return json
    }

    /**
     * Java serialisation writes the JSON text and the class name instead of the object's fields,
     * so the stream format follows the JSON keys.
     */
    override fun writeReplace(): Any =
            CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsBatteryTypes")

    companion object {
        private const val serialVersionUID = 1L
    }

    object Key {
        /**
         * These key strings are the JSON field names for both writing and parsing; renaming one
         * breaks data that was already stored.
         */
        const val ZINC_AIR: String = "zincAir"
        const val LITHIUM_ION_SMALL: String = "lithiumIonSmall"
        const val LITHIUM_ION_LARGE: String = "lithiumIonLarge"
        const val AAA_BATTERY_PACK: String = "aaaBatteryPack"
    }

}
