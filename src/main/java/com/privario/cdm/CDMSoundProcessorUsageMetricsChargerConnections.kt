/*
 * Holds two optional charger connection counts and gives them value equality, a hash, a JSON map
 * and a serialised form. The Key names set the map layout that fromJsonStrict reads back.
 */
package com.privario.cdm

/**
 * The charger connections of the Sound Processor.
 *
 * @property homeCharger The number of connections to the home charger
 * @property onTheGoCharger The number of connections to the on-the-go charger
 */
open class CDMSoundProcessorUsageMetricsChargerConnections(val homeCharger: UInt? = null,
                                                           val onTheGoCharger: UInt? = null) : CDMEntity() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so an instance of a subclass of this open class never
        // equals a base instance with the same counts.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsChargerConnections

        if (homeCharger != other.homeCharger) return false
        if (onTheGoCharger != other.onTheGoCharger) return false

        return true
    }

    override fun hashCode(): Int {
        var result = homeCharger?.hashCode() ?: 0
        // Null counts hash as 0. For homeCharger 2 and onTheGoCharger 3, the result is 31 * 2 + 3
        // = 65.
        result = 31 * result + (onTheGoCharger?.hashCode() ?: 0)
        return result
    }

    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()
        // Stored as Long so counts above Int.MAX_VALUE stay positive, and null counts are still
        // written as keys.
        json[Key.HOME_CHARGER] = homeCharger?.toLong()
        json[Key.ON_THE_GO_CHARGER] = onTheGoCharger?.toLong()
        return json
    }

    override fun writeReplace(): Any =
            CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsChargerConnections")

    companion object {
        private const val serialVersionUID = 1L
    }

    object Key {
        const val HOME_CHARGER = "homeCharger"
        const val ON_THE_GO_CHARGER = "onTheGoCharger"
    }
}
