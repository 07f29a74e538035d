/*
 * An immutable value holds five optional unsigned wake-up counts, compares them by value and turns
 * them into a JSON map. The Key constants give the field names that toJson writes and that
 * fromJsonStrict reads back. Java serialisation writes a CDMSerialised that carries the raw JSON
 * text and the class name, not the fields.
 */
package com.privario.cdm

open class CDMSoundProcessorUsageMetricsWakeUpReason(
    val pickUp: UInt? = null,
    val pickUpWithNoCoilOn: UInt? = null,
    val primaryUserInteraction: UInt? = null,
    val chargerConnection: UInt? = null,
    val reboot: UInt? = null
) : CDMEntity() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using `is` means an instance of a subclass of this open
        // class never equals a base instance, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsWakeUpReason

        // Null fields compare equal to each other, so two instances with every count absent are
        // equal.
        if (pickUp != other.pickUp) return false
        if (pickUpWithNoCoilOn != other.pickUpWithNoCoilOn) return false
        if (primaryUserInteraction != other.primaryUserInteraction) return false
        if (chargerConnection != other.chargerConnection) return false
        if (reboot != other.reboot) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field adds 0 to the 31-multiplier fold, so an all-null instance hashes to 0
        // and the hash matches equals.
        var result = pickUp?.hashCode() ?: 0
        result = 31 * result + (pickUpWithNoCoilOn?.hashCode() ?: 0)
        result = 31 * result + (primaryUserInteraction?.hashCode() ?: 0)
        result = 31 * result + (chargerConnection?.hashCode() ?: 0)
        result = 31 * result + (reboot?.hashCode() ?: 0)
        return result
    }

    /**
     * Each UInt is widened to Long, so 4294967295u stays positive rather than wrapping to -1.
     * Every key is set even when its value is null, so the map always has five entries.
     */
    override fun toJson(): Map<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            set(CDMSoundProcessorUsageMetricsWakeUpReason.Key.PICK_UP, pickUp?.toLong())
            set(CDMSoundProcessorUsageMetricsWakeUpReason.Key.PICK_UP_WITH_NO_COIL_ON, pickUpWithNoCoilOn?.toLong())
            set(CDMSoundProcessorUsageMetricsWakeUpReason.Key.PRIMARY_USER_INTERACTION, primaryUserInteraction?.toLong())
            set(CDMSoundProcessorUsageMetricsWakeUpReason.Key.CHARGER_CONNECTION, chargerConnection?.toLong())
            set(CDMSoundProcessorUsageMetricsWakeUpReason.Key.REBOOT, reboot?.toLong())
        }
    }

    // Java serialisation goes through the JSON representation.
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(),
        "CDMSoundProcessorUsageMetricsWakeUpReason")

    @Suppress("unused")
    object Key {
        // These strings are also the lookup keys in fromJsonStrict, so renaming one changes both
        // the written and the expected field.
        const val PICK_UP = "pickUp"
        const val PICK_UP_WITH_NO_COIL_ON = "pickUpWithNoCoilOn"
        const val PRIMARY_USER_INTERACTION = "primaryUserInteraction"
        const val CHARGER_CONNECTION = "chargerConnection"
        const val REBOOT = "reboot"
    }

    @Suppress("unused", "ConstPropertyName")
    companion object {
        /**
         * A fixed version id of 1 applies to the CDMSerialised written by writeReplace.
         */
        private const val serialVersionUID: Long = 1L
    }
}
