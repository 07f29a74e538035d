/*
 * Holds an optional pair of vocalisation-environment values, solo and in conversation, as an
 * immutable entity that compares by value, turns into a two-key JSON map and serialises as that
 * JSON text.
 */
package com.privario.cdm

open class CDMSoundProcessorUsageMetricsVocalisationType(val solo : CDMSoundProcessorUsageMetricsVocalisationEnvironment? = null,
                                                         val inConversation : CDMSoundProcessorUsageMetricsVocalisationEnvironment? = null) : CDMEntity() {
    
    object Key {
        const val SOLO = "solo"
        const val IN_CONVERSATION = "inConversation"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
    
    /**
     * Classes must match exactly, so an instance of a subclass never equals a base instance, even
     * when their fields are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CDMSoundProcessorUsageMetricsVocalisationType
        if (solo != other.solo) return false
        if (inConversation != other.inConversation) return false
        return true
    }
    
    /**
     * Example: field hashes 5 and 7 give 31*5+7 = 162, and two null fields give 0.
     */
    override fun hashCode(): Int {
        var result = solo?.hashCode() ?: 0
        result = 31 * result + (inConversation?.hashCode() ?: 0)
        return result
    }
    
    override fun toJson(): Json =
        mapOf(
    Key.SOLO to solo?.toJson(),
            Key.IN_CONVERSATION to inConversation?.toJson(),
        )
    
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsVocalisationType")
    
}
