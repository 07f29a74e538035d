/*
 * Lists the known bone-conduction sound processor types and converts each to and from its JSON
 * string. Parsing never throws: any string outside the list is wrapped in UnrecognisedEnum.
 */
package com.privario.cdm

enum class CDMBoneConductionSoundProcessorType(val value: String) : CDMToJsonPrimitive {
        UNRECOGNISED("unrecognised"),
        OSIA1("osia1"),
        OSIA2("osia2");

        override fun toJson(): String = value

        override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMBoneConductionSoundProcessorType")

        companion object {
            private const val serialVersionUID = 1L

            fun fromJson(json: Any): CDMEnumValue<CDMBoneConductionSoundProcessorType> = parse(json.tryGetAsString())

            protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMBoneConductionSoundProcessorType> = fromJson(json)

            // The literal "unrecognised" gives the UNRECOGNISED constant as a recognised value,
            // whereas an unlisted string such as "osia3" becomes UnrecognisedEnum.
            fun parse(s: String): CDMEnumValue<CDMBoneConductionSoundProcessorType> = when (s) {
                "unrecognised" -> RecognisedEnum(UNRECOGNISED)
                "osia1" -> RecognisedEnum(OSIA1)
                "osia2" -> RecognisedEnum(OSIA2)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
        }
    }
