package com.privario.cdm

/**
 * Voice activity event information: own and other vocalisation, conversations and
 * conversational turns.
 */
open class CDMSoundProcessorUsageMetricsVoiceActivityEvents
/**
 * All four fields may be null; an instance with none set is valid and serialises to a map whose
 * four keys all map to null.
 */
constructor(
    val own: CDMSoundProcessorUsageMetricsVocalisationType? = null,
    val other: CDMSoundProcessorUsageMetricsVocalisationType? = null,
    val conversations: CDMSoundProcessorUsageMetricsVocalisationEnvironment? = null,
    val conversationalTurns: CDMSoundProcessorUsageMetricsVocalisationEnvironment? = null
) : CDMEntity() {
    // These names are both the keys written by toJson and the keys read back by fromJsonStrict, so
    // renaming one changes the stored format.
    object Key {
        const val OWN = "own"
        const val OTHER = "other"
        const val CONVERSATIONS = "conversations"
        const val CONVERSATIONAL_TURNS = "conversationalTurns"
    }

    companion object {
        private const val serialVersionUID = 1L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes rather than using "is" keeps equals symmetric if an open
        // subclass adds fields.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsVoiceActivityEvents

        if (own != other.own) return false
        // Inside this method the parameter shadows the property, so "this.other" is needed to read
        // the field.
        if (this.other != other.other) return false
        if (conversations != other.conversations) return false
        if (conversationalTurns != other.conversationalTurns) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals so equal instances hash alike; a null field counts as 0.
        var result = own?.hashCode() ?: 0
        result = 31 * result + (other?.hashCode() ?: 0)
        result = 31 * result + (conversations?.hashCode() ?: 0)
        result = 31 * result + (conversationalTurns?.hashCode() ?: 0)
        return result
    }

    override fun toJson(): Map<String, Any?> {
        // We only want the data of the immediate instance - do not traverse up the hierarchy
        // via super.toJson()
        return mutableMapOf<String, Any?>().apply {
            // Null fields are still put, so the keys are always present with null values rather
            // than omitted.
            put(Key.OWN, own?.toJson())
            put(Key.OTHER, other?.toJson())
            put(Key.CONVERSATIONS, conversations?.toJson())
            put(Key.CONVERSATIONAL_TURNS, conversationalTurns?.toJson())
        }
    }

    /**
     * A custom [java.io.Serializable] replacement for this object, holding the raw json string
     * built from the `toJson()` method of this CDM entity.
     */
    override fun writeReplace(): Any =
        CDMSerialised(
            toJson().toRawJson().toRawString(),
            "CDMSoundProcessorUsageMetricsVoiceActivityEvents"
        )
}
