package com.privario.cdm

/**
 * Frequency band (upper and lower frequencies)
 *
 * Properties:
 * - [upper_Hz] Upper boundary of frequency band (Hz)
 * - [lower_Hz] Lower boundary of frequency band (Hz)
 */
open class CDMFrequencyBand(
        val upper_Hz: Int? = DEFAULT_UPPER__HZ,
        val lower_Hz: Int? = DEFAULT_LOWER__HZ
) : CDMTypedEntity() {

    /**
     * The defaults are zero, not null, so a band built with no arguments has both bounds set to 0
     * Hz.
     */
    companion object {
        val DEFAULT_UPPER__HZ = 0
        val DEFAULT_LOWER__HZ = 0

        val SCHEMA = CDMSchemaFor<CDMFrequencyBand>("Privario", "Frequency Band", "1.0")

        private const val serialVersionUID = 1L
    }

    /** Constant keys for CDMFrequencyBand */
    @Suppress("UNUSED")
    object Key {
        /**
         * These key strings must match the field names read by fromJsonStrict, or a round trip
         * through toJson will drop values.
         */
        const val UPPER__HZ = "upper_Hz"
        const val LOWER__HZ = "lower_Hz"
        const val SCHEMA = "schema"
    }

    /**
     * The exact runtime class is compared, so a subclass instance never equals a plain
     * CDMFrequencyBand even with the same bounds.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMFrequencyBand

        if (upper_Hz != other.upper_Hz) return false
        if (lower_Hz != other.lower_Hz) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * This uses the same fields as equals, and a null bound hashes as 0, so equal bands always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = upper_Hz?.hashCode() ?: 0
        result = 31 * result + (lower_Hz?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * @suppress
     */
    override fun toJson(): Map<String,Any?> {
        val result = mutableMapOf<String, Any?>()
                    result[Key.UPPER__HZ] = upper_Hz
                result[Key.LOWER__HZ] = lower_Hz
                    result[Key.SCHEMA] = schema.toJson()
        return result
    }

    /**
     * @suppress
     */
    override fun writeReplace(): Any = CDMSerialised(
            toJson().toRawJson().toRawString(), // serialise to JSON String
            "CDMFrequencyBand" // Store class for deserialisation
    )

    /**
     * Schema for this CDMFrequencyBand
     */
    override val schema: CDMSchemaFor<CDMFrequencyBand> = SCHEMA

}
