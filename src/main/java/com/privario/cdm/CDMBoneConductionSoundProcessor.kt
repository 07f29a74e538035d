/*
 * Holds a device role for a bone conduction sound processor, with an optional family and an
 * optional type; each may carry a recognised constant or unrecognised text. toJson builds a keyed
 * map from those two fields plus the fixed schema. equals and hashCode use the same three values,
 * and writeReplace stores that JSON as a raw string for Java serialisation.
 */
package com.privario.cdm

/**
 * A typed CDM Device Role entity for a CDMBoneConductionSoundProcessor
 *
 * @param soundProcessorFamily the soundProcessorFamily for this CDMBoneConductionSoundProcessor
 * @param soundProcessorType the soundProcessorType for this CDMBoneConductionSoundProcessor
 */
public open class CDMBoneConductionSoundProcessor(
    public val soundProcessorFamily: CDMEnumValue<CDMBoneConductionSoundProcessorFamily>? = null,
    public val soundProcessorType: CDMEnumValue<CDMBoneConductionSoundProcessorType>? = null
) : CDMDeviceRole() {
    override val schema: CDMSchemaFor<CDMBoneConductionSoundProcessor> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The classes must match exactly, so an instance of a subclass never equals a base
        // instance, even when every field matches.
        if (javaClass != other?.javaClass) return false
        other as CDMBoneConductionSoundProcessor
        if (soundProcessorFamily != other.soundProcessorFamily) return false
        if (soundProcessorType != other.soundProcessorType) return false
        return schema == other.schema
    }

    override fun hashCode(): Int {
        var result = soundProcessorFamily?.hashCode() ?: 0
        result = 31 * result + (soundProcessorType?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): JsonObject {
        // Keys are set even when a field is null, so an absent family or type still appears as an
        // entry with a null value.
        val map = mutableMapOf<String, JsonElement?>()
        map[Key.SOUND_PROCESSOR_FAMILY] = soundProcessorFamily?.toJson()
        map[Key.SOUND_PROCESSOR_TYPE] = soundProcessorType?.toJson()
        map[Key.SCHEMA] = schema.toJson()
        return map
    }

    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMBoneConductionSoundProcessor")
    }

    public object Key {
        public const val SOUND_PROCESSOR_FAMILY: JsonKey = "soundProcessorFamily"
        public const val SOUND_PROCESSOR_TYPE: JsonKey = "soundProcessorType"
        public const val SCHEMA: JsonKey = "schema"
    }

    public companion object {
        @Suppress("UNUSED")
        private const val serialVersionUID: Long = 1L
        public val SCHEMA: CDMSchemaFor<CDMBoneConductionSoundProcessor> = CDMSchemaFor("Privario", "Device Role.Bone Conduction Sound Processor", "1.0")
    }
}
