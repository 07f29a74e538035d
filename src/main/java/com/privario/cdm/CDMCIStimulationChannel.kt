/*
 * Holds one stimulation channel's inter-phase gap, pulse width, mode and electrode list, each of
 * which may be null. equals and hashCode use the four fields plus the schema, so two channels are
 * equal only when all five match. toJson builds a map under the Key names and nests the mode's and
 * the schema's own JSON. writeReplace makes Java serialisation write that map as a raw JSON string
 * wrapped in CDMSerialised.
 */
package com.privario.cdm

/**
 * CI stimulation channel entity.
 *
 * @property ipg_ns Inter-phase gap in nanoseconds
 * @property pulseWidth_ns Pulse width in nanoseconds
 * @property stimulationMode Stimulation mode of the channel
 * @property activeElectrodes Electrodes to stimulate
 */
open class CDMCIStimulationChannel(
    val ipg_ns :Int? = DEFAULT_IPG_NS,
    val pulseWidth_ns :Int? = DEFAULT_PULSE_WIDTH_NS,
    val stimulationMode : CDMEnumValue<CDMCIStimulationChannelMode>? = null,
    val activeElectrodes : List<Int>? = DEFAULT_ACTIVE_ELECTRODES,
) : CDMTypedEntity() {
    companion object {
        private const val serialVersionUID = 1L

        /**
         * ipg_ns default is 0
         */
        val DEFAULT_IPG_NS = 0
        /**
         * pulseWidth_ns default is 0
         */
        val DEFAULT_PULSE_WIDTH_NS = 0
        /**
         * Every instance reports this schema through the schema override below, and toJson writes
         * it under the schema key.
         */
        val SCHEMA = CDMSchemaFor<CDMCIStimulationChannel>("Privario", "CI Stimulation Channel", "1.0")
        /**
         * activeElectrodes default is empty list
         */
        val DEFAULT_ACTIVE_ELECTRODES = listOf<Int>()
    }

    /**
     * JSON Key names
     */
    object Key {
        const val IPG_NS = "ipg_ns"
        const val PULSE_WIDTH_NS = "pulseWidth_ns"
        const val STIMULATION_MODE = "stimulationMode"
        const val ACTIVE_ELECTRODES = "activeElectrodes"
        const val SCHEMA = "schema"
    }
    override val schema = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass, not using an is-check, means a subclass instance never equals a
        // base instance, which keeps equals symmetric for this open class.
        if (other == null || javaClass != other.javaClass) return false
        other as CDMCIStimulationChannel
        if (ipg_ns != other.ipg_ns) return false
        if (pulseWidth_ns != other.pulseWidth_ns) return false
        if (stimulationMode != other.stimulationMode) return false
        if (activeElectrodes != other.activeElectrodes) return false
        if(schema != other.schema) return false
        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0. With all four fields null, result stays 0 through each step,
        // so the hash is just schema.hashCode().
        var result = ipg_ns?.hashCode() ?: 0
        result = 31 * result + (pulseWidth_ns?.hashCode() ?: 0)
        result = 31 * result + (stimulationMode?.hashCode() ?: 0)
        result = 31 * result + (activeElectrodes?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            this[Key.IPG_NS] = this@CDMCIStimulationChannel.ipg_ns
            this[Key.PULSE_WIDTH_NS] = this@CDMCIStimulationChannel.pulseWidth_ns
            this[Key.STIMULATION_MODE] = this@CDMCIStimulationChannel.stimulationMode?.let { cdmEnumValue ->
                cdmEnumValue.toJson()
            }
            // map { it } stores a new list in the map rather than the entity's own list.
            this[Key.ACTIVE_ELECTRODES] = this@CDMCIStimulationChannel.activeElectrodes?.map { it }
            this[Key.SCHEMA] = this@CDMCIStimulationChannel.schema.toJson()
        }
    }

    override fun writeReplace(): Any {
        // The stream holds the JSON text rather than the fields themselves, so the serialised form
        // follows toJson.
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMCIStimulationChannel")
    }
}
