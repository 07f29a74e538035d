/*
 * Maps bone conduction sound processor families to and from their JSON strings. fromJson reads the
 * element as a string and hands it to parse, and writeReplace makes Java serialisation store that
 * string with the type name.
 */
package com.privario.cdm

/**
 * Bone Conduction Sound Processor families
 */
public enum class CDMBoneConductionSoundProcessorFamily(val value: RawString) : CDMToJsonPrimitive {

    UNRECOGNISED("unrecognised"),
    OSIA("osia");

    override fun toJson(): RawString {
        return value
    }

    override fun writeReplace(): Any {
        return CDMSerialised(toJson(), "CDMBoneConductionSoundProcessorFamily")
    }

    public companion object {
        @Suppress("UNUSED")
        private const val serialVersionUID: Long = 1L
        public fun fromJson(json: JsonElement): CDMEnumValue<CDMBoneConductionSoundProcessorFamily> {
            return parse(json.tryGetAsString())
        }

        protected fun fromJsonStrict(json: JsonElement): CDMEnumValue<CDMBoneConductionSoundProcessorFamily> {
            return fromJson(json)
        }

        /**
         * Matching is exact and case-sensitive: "osia" gives RecognisedEnum(OSIA), while any other
         * text, such as "OSIA", is kept as UnrecognisedEnum.
         */
        public fun parse(s: RawString): CDMEnumValue<CDMBoneConductionSoundProcessorFamily> {
            return when (s) {
                "unrecognised" -> RecognisedEnum(CDMBoneConductionSoundProcessorFamily.UNRECOGNISED)
                "osia" -> RecognisedEnum(CDMBoneConductionSoundProcessorFamily.OSIA)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
        }
    }
}
