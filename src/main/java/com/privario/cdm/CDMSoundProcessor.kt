/*
 * Describes a device acting as a sound processor by its family and type, both optional enum
 * values. It writes them with a fixed schema to an ordered JSON map. writeReplace stores that JSON
 * as a raw string with a type name for Java serialisation. equals and hashCode compare both fields
 * plus the schema.
 */
package com.privario.cdm

open class CDMSoundProcessor(
    val soundProcessorFamily: CDMEnumValue<CDMSoundProcessorFamily>? = null,
    val soundProcessorType: CDMEnumValue<CDMSoundProcessorType>? = null
) : CDMDeviceRole() {
    object Key {
        const val SOUND_PROCESSOR_FAMILY = "soundProcessorFamily"
        const val SOUND_PROCESSOR_TYPE = "soundProcessorType"
        const val SCHEMA = "schema"
    }

    override val schema: CDMSchemaFor<CDMSoundProcessor>
        get() {
            return SCHEMA
        }

    override fun toJson(): Map<String, Any?> {
        // Each enum value supplies its own JSON form, and an absent one is written as null.
        return linkedMapOf(
            Key.SOUND_PROCESSOR_FAMILY to soundProcessorFamily?.toJson(),
            Key.SOUND_PROCESSOR_TYPE to soundProcessorType?.toJson(),
            Key.SCHEMA to (schema.toJson())
        )
    }

    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessor")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance never equals a CDMSoundProcessor
        // holding the same values.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessor

        if (soundProcessorFamily != other.soundProcessorFamily) return false
        if (soundProcessorType != other.soundProcessorType) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = soundProcessorFamily?.hashCode() ?: 0
        result = 31 * result + (soundProcessorType?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA =
            CDMSchemaFor<CDMSoundProcessor>(
                schema = "Privario",
                `class` = "Device Role.Sound Processor",
                version = "1.0"
            )
    }
}
