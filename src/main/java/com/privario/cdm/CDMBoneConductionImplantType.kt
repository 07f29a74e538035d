/*
 * Maps bone conduction implant types to and from their lowercase JSON strings. Under Java
 * serialisation, each constant is written as a CDMSerialised that holds its JSON string and the
 * type name.
 */
package com.privario.cdm

/**
 * Bone Conduction implant types
 */
public enum class CDMBoneConductionImplantType(val value: RawString) : CDMToJsonPrimitive {

    UNRECOGNISED("unrecognised"),
    OSI100("osi100"),
    OSI200("osi200");

    override fun toJson(): RawString {
        return value
    }

    override fun writeReplace(): Any {
        return CDMSerialised(toJson(), "CDMBoneConductionImplantType")
    }

    public companion object {
        @Suppress("UNUSED")
        private const val serialVersionUID: Long = 1L
        public fun fromJson(json: JsonElement): CDMEnumValue<CDMBoneConductionImplantType> {
            return parse(json.tryGetAsString())
        }

        protected fun fromJsonStrict(json: JsonElement): CDMEnumValue<CDMBoneConductionImplantType> {
            return fromJson(json)
        }

        /**
         * Matching is exact and case-sensitive: "osi100" gives RecognisedEnum(OSI100), while
         * "OSI100" or "osi300" falls to UnrecognisedEnum, which keeps the raw text. The literal
         * "unrecognised" is itself a recognised entry.
         */
        public fun parse(s: RawString): CDMEnumValue<CDMBoneConductionImplantType> {
            return when (s) {
                "unrecognised" -> RecognisedEnum(CDMBoneConductionImplantType.UNRECOGNISED)
                "osi100" -> RecognisedEnum(CDMBoneConductionImplantType.OSI100)
                "osi200" -> RecognisedEnum(CDMBoneConductionImplantType.OSI200)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
        }
    }
}
