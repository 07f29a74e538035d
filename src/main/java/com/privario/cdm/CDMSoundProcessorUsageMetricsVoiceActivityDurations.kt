/*
 * Pairs a voice-activity value for vocalisation with one for pause, each possibly null. It gives
 * the entity value equality, a 31-based hash, a JSON map under the keys vocalisation and pause,
 * and serialisation as that JSON.
 */
package com.privario.cdm

open class CDMSoundProcessorUsageMetricsVoiceActivityDurations(val vocalisation : CDMSoundProcessorUsageMetricsVoiceActivity? = null,
                                                               val pause : CDMSoundProcessorUsageMetricsVoiceActivity? = null) : CDMEntity() {
    
    object Key {
        const val VOCALISATION = "vocalisation"
        const val PAUSE = "pause"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CDMSoundProcessorUsageMetricsVoiceActivityDurations
        if (vocalisation != other.vocalisation) return false
        if (pause != other.pause) return false
        return true
    }
    
    override fun hashCode(): Int {
        var result = vocalisation?.hashCode() ?: 0
        result = 31 * result + (pause?.hashCode() ?: 0)
        return result
    }
    
    /**
     * Both keys are always put in the map, so a null field gives a null value rather than a
     * missing key.
     */
    override fun toJson(): Json =
        mapOf(
    Key.VOCALISATION to vocalisation?.toJson(),
            Key.PAUSE to pause?.toJson(),
        )
    
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsVoiceActivityDurations")
    
}
