/*
 * Holds two optional accessory-state durations and turns them into a JSON map keyed by the Key
 * constants. equals and hashCode both compare the two fields, and writeReplace serialises the raw
 * JSON text together with the class name.
 */
package com.privario.cdm

public class CDMSoundProcessorUsageMetricsAccessoryStateDurations(
    public val autoTelecoilDetectionEnabled: UInt32? = null,
    public val fmConnected: UInt32? = null
) : CDMEntity()
{

    override fun toJson(): Map<String, Any?>
    {
        // A null field gives a null entry rather than a missing one, so both keys are always
        // present in the map.
        return mapOf(
            Key.AUTO_TELECOIL_DETECTION_ENABLED to autoTelecoilDetectionEnabled?.toLong(),
            Key.FM_CONNECTED to fmConnected?.toLong()
        )
    }

    // region Serializable

    public override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsAccessoryStateDurations")

    // endregion

    // region Kotlin

    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        // Because classes must match exactly, an instance of a subclass never equals an instance
        // of this class.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsAccessoryStateDurations

        if (autoTelecoilDetectionEnabled != other.autoTelecoilDetectionEnabled)
        {
            return false
        }
        if (fmConnected != other.fmConnected)
        {
            return false
        }

        return true
    }

    override fun hashCode(): Int
    {
        // A null field adds 0, so two instances that are equal by equals always get the same hash.
        var result = autoTelecoilDetectionEnabled?.hashCode() ?: 0
        result = 31 * result + (fmConnected?.hashCode() ?: 0)
        return result
    }

    // endregion

    public companion object
    {
        private const val serialVersionUID = 1L
    }

    /**
     * String keys for the fields of [CDMSoundProcessorUsageMetricsAccessoryStateDurations]
     */
    public object Key
    {
        // These strings are the JSON field names written by toJson, so renaming one changes the
        // output format.
        public const val AUTO_TELECOIL_DETECTION_ENABLED: String = "autoTelecoilDetectionEnabled"
        public const val FM_CONNECTED: String = "fmConnected"
    }
}
