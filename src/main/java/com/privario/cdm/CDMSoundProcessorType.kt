/*
 * Lists the known sound processor types, each paired with the string used for it in JSON. toJson
 * writes that string, and the companion's fromJson and parse turn it back into a constant. An
 * unknown string does not fail in parse: it is kept as an UnrecognisedEnum, so data can carry
 * types this enum lacks. writeReplace stores the JSON string with the type name for Java
 * serialization.
 */
package com.privario.cdm

enum class CDMSoundProcessorType(val value: String): CDMToJsonPrimitive
{

    // UNRECOGNISED is an ordinary constant matched by the literal "unrecognised", distinct from
    // the UnrecognisedEnum result parse gives for unknown strings.
    UNRECOGNISED("unrecognised"),
    L34("l34"),
    WSP("wsp"),
    MSP("msp"),
    SPECTRA("spectra"),
    SPRINT("sprint"),
    ESPRIT("esprit"),
    ESPRIT22("esprit22"),
    ESPRIT3_G("esprit3G"),
    FREEDOM("freedom"),
    FREEDOM_HYBRID("freedomHybrid"),
    CP802("cp802"),
    CP810("cp810"),
    CP910("cp910"),
    CP920("cp920"),
    CP950("cp950"),
    CP1000("cp1000"),
    CP1001("cp1001"),
    CP1002("cp1002"),
    CP1110("cp1110"),
    CP1150("cp1150")
    ;

    override fun toJson(): String = value


    // region Serializable

    companion object
    {

        private const val serialVersionUID = 1L

        @JvmName("fromJson")
        fun fromJson(json: Any): CDMEnumValue<CDMSoundProcessorType>
        {
            val value = json.tryGetAsString()
            return parse(value)
        }

        // Gives the same result as fromJson; no extra checking is done here.
        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMSoundProcessorType> =
            fromJson(
                json
            )

        @JvmName("parse")
        fun parse(value: String): CDMEnumValue<CDMSoundProcessorType>
        {
            // Matching is exact and case-sensitive: "esprit3G" gives ESPRIT3_G, but "esprit3g"
            // falls to else. A new constant needs its own branch here, or its string parses as
            // unrecognised.
            return when (value)
            {
                "unrecognised" -> RecognisedEnum(UNRECOGNISED)
                "l34" -> RecognisedEnum(L34)
                "wsp" -> RecognisedEnum(WSP)
                "msp" -> RecognisedEnum(MSP)
                "spectra" -> RecognisedEnum(SPECTRA)
                "sprint" -> RecognisedEnum(SPRINT)
                "esprit" -> RecognisedEnum(ESPRIT)
                "esprit22" -> RecognisedEnum(ESPRIT22)
                "esprit3G" -> RecognisedEnum(ESPRIT3_G)
                "freedom" -> RecognisedEnum(FREEDOM)
                "freedomHybrid" -> RecognisedEnum(FREEDOM_HYBRID)
                "cp802" -> RecognisedEnum(CP802)
                "cp810" -> RecognisedEnum(CP810)
                "cp910" -> RecognisedEnum(CP910)
                "cp920" -> RecognisedEnum(CP920)
                "cp950" -> RecognisedEnum(CP950)
                "cp1000" -> RecognisedEnum(CP1000)
                "cp1001" -> RecognisedEnum(CP1001)
                "cp1002" -> RecognisedEnum(CP1002)
                "cp1110" -> RecognisedEnum(CP1110)
                "cp1150" -> RecognisedEnum(CP1150)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(value))
            }
        }
    }

    // Java serialization writes a CDMSerialised instead of the constant, for example "cp910" with
    // "CDMSoundProcessorType".
    override fun writeReplace(): Any = CDMSerialised(this.toJson(), "CDMSoundProcessorType")

    // endregion
}
