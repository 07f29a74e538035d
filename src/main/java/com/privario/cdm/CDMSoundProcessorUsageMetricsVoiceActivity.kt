/*
 * Groups two vocalisation-type values, own and other, in an entity that compares by both fields
 * and hashes them with the factor 31. It emits a two-key JSON map and serialises as JSON text
 * together with its class name.
 */
package com.privario.cdm

open class CDMSoundProcessorUsageMetricsVoiceActivity(val own : CDMSoundProcessorUsageMetricsVocalisationType? = null,
                                                      val other : CDMSoundProcessorUsageMetricsVocalisationType? = null) : CDMEntity() {
    
    object Key {
        const val OWN = "own"
        const val OTHER = "other"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CDMSoundProcessorUsageMetricsVoiceActivity
        if (own != other.own) return false
        // The parameter shadows the "other" property here, so the property is qualified with this.
        if (this.other != other.other) return false
        return true
    }
    
    override fun hashCode(): Int {
        var result = own?.hashCode() ?: 0
        // Here, unlike in equals, other is the property, since no parameter hides it; an own hash
        // of 3 and an other hash of 4 give 97.
        result = 31 * result + (other?.hashCode() ?: 0)
        return result
    }
    
    override fun toJson(): Json =
        mapOf(
    Key.OWN to own?.toJson(),
            Key.OTHER to other?.toJson(),
        )
    
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsVoiceActivity")
    
}
