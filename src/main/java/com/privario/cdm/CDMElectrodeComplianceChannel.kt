/*
 * Holds one channel's electrode impedance and compliance readings plus the inherited channel
 * reference, and turns them into a JSON map keyed by the Key constants and tagged with a fixed
 * schema. Equality, hashing and the JSON map all cover the same three readings, the channel and
 * the schema.
 */
package com.privario.cdm

/**
 * @param impedance_Ohms The electrode impedance, in ohms.
 * @param actualC_uCL The actual compliance level.
 * @param maximumC_uCL The maximum compliance level.
 */
open class CDMElectrodeComplianceChannel(
    val impedance_Ohms: Int? = null,
    val actualC_uCL: Int? = null,
    val maximumC_uCL: Int? = null,
    channel: CDMValue<CDMCIStimulationChannel>? = null
) : CDMCIChannel(channel) {

    object Key {
        const val IMPEDANCE__OHMS = "impedance_Ohms"
        const val ACTUAL_C_UC_L = "actualC_uCL"
        const val MAXIMUM_C_UC_L = "maximumC_uCL"
        const val CHANNEL = "channel"
        const val SCHEMA = "schema"
    }

    override val schema: CDMSchemaFor<CDMElectrodeComplianceChannel> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so a subclass instance never equals a base instance even with the
        // same readings.
        if (javaClass != other?.javaClass) return false

        other as CDMElectrodeComplianceChannel

        if (impedance_Ohms != other.impedance_Ohms) return false
        if (actualC_uCL != other.actualC_uCL) return false
        if (maximumC_uCL != other.maximumC_uCL) return false
        if (channel != other.channel) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = impedance_Ohms?.hashCode() ?: 0
        result = 31 * result + (actualC_uCL?.hashCode() ?: 0)
        result = 31 * result + (maximumC_uCL?.hashCode() ?: 0)
        result = 31 * result + (channel?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Null readings stay in this map as null values rather than being dropped, so every key is
     * present.
     */
    override fun toJson() =
        mapOf(
            Key.IMPEDANCE__OHMS to impedance_Ohms,
            Key.ACTUAL_C_UC_L to actualC_uCL,
            Key.MAXIMUM_C_UC_L to maximumC_uCL,
            Key.CHANNEL to channel?.toJson(),
            Key.SCHEMA to schema.toJson()
        )

    /**
     * Serialisation stores the rendered JSON text with this class name instead of the object's
     * fields.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMElectrodeComplianceChannel")

    companion object {
        @Suppress("ConstPropertyName")
        private const val serialVersionUID: Long = 1

        // Shared by every instance, since the schema property returns it whatever the field
        // values.
        val SCHEMA: CDMSchemaFor<CDMElectrodeComplianceChannel> = CDMSchemaFor(
            schema = "Privario",
            `class` = "CI Channel.Compliance",
            version = "1.0"
        )
    }
}
