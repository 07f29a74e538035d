/*
 * Models a fixed set of stimulation channel modes as an enum in which each constant carries the
 * exact string used for it in JSON. To read a value, fromJson takes a string from
 * JsonExtensions.tryGetAsString and passes it to parse. parse wraps a match in RecognisedEnum, or
 * wraps any other string in UnrecognisedEnum. To write a value, toJson returns the stored string,
 * and writeReplace wraps that string in CDMSerialised under the type name, so Java serialization
 * stores the JSON form.
 */
package com.privario.cdm

/**
 * toJson writes the value string, but parse does not read it and repeats each string in its own
 * branch instead. A constant added here also needs a matching parse branch, or its own output will
 * parse back as unrecognised.
 */
enum class CDMCIStimulationChannelMode(
    val value: String
) : CDMToJsonPrimitive {
    /**
     * UNKNOWN is an ordinary recognised constant that parse returns for the string "unknown". It
     * is not the UnrecognisedEnum result that parse gives for strings it does not know.
     */
    UNKNOWN("unknown"),
    MP1_PLUS2("mp1Plus2"),
    MP1("mp1"),
    MP2("mp2"),
    CG("cg"),
    /**
     * BP_MINUS has no number and its own string "bpMinus", so it is separate from the numbered
     * BP_MINUS1 to BP_MINUS20 below.
     */
    BP_MINUS("bpMinus"),
    BP("bp"),
    BP_PLUS1("bpPlus1"),
    BP_PLUS2("bpPlus2"),
    BP_PLUS3("bpPlus3"),
    BP_PLUS4("bpPlus4"),
    BP_PLUS5("bpPlus5"),
    BP_PLUS6("bpPlus6"),
    BP_PLUS7("bpPlus7"),
    BP_PLUS8("bpPlus8"),
    BP_PLUS9("bpPlus9"),
    BP_PLUS10("bpPlus10"),
    BP_PLUS11("bpPlus11"),
    BP_PLUS12("bpPlus12"),
    BP_PLUS13("bpPlus13"),
    BP_PLUS14("bpPlus14"),
    BP_PLUS15("bpPlus15"),
    BP_PLUS16("bpPlus16"),
    BP_PLUS17("bpPlus17"),
    BP_PLUS18("bpPlus18"),
    BP_PLUS19("bpPlus19"),
    BP_PLUS20("bpPlus20"),
    BP_MINUS1("bpMinus1"),
    BP_MINUS2("bpMinus2"),
    BP_MINUS3("bpMinus3"),
    BP_MINUS4("bpMinus4"),
    BP_MINUS5("bpMinus5"),
    BP_MINUS6("bpMinus6"),
    BP_MINUS7("bpMinus7"),
    BP_MINUS8("bpMinus8"),
    BP_MINUS9("bpMinus9"),
    BP_MINUS10("bpMinus10"),
    BP_MINUS11("bpMinus11"),
    BP_MINUS12("bpMinus12"),
    BP_MINUS13("bpMinus13"),
    BP_MINUS14("bpMinus14"),
    BP_MINUS15("bpMinus15"),
    BP_MINUS16("bpMinus16"),
    BP_MINUS17("bpMinus17"),
    BP_MINUS18("bpMinus18"),
    BP_MINUS19("bpMinus19"),
    BP_MINUS20("bpMinus20")
    ;

    companion object {
        private const val serialVersionUID: Long = 1L

        /**
         * Only the string that tryGetAsString yields is examined, and an unmatched string does not
         * throw but comes back as UnrecognisedEnum.
         */
        fun fromJson(json: Any): CDMEnumValue<CDMCIStimulationChannelMode> =
            parse(JsonExtensions.tryGetAsString(json))
        /**
         * Returns exactly what fromJson returns, so unknown strings still produce UnrecognisedEnum
         * here.
         */
        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMCIStimulationChannelMode> =
            fromJson(json)
        /**
         * Matching is exact and case-sensitive: "bpPlus7" gives RecognisedEnum(BP_PLUS7), while
         * "BpPlus7" gives UnrecognisedEnum holding "BpPlus7", so the original text is kept. Branch
         * order does not matter, because every literal is distinct.
         */
        fun parse(s: String): CDMEnumValue<CDMCIStimulationChannelMode> =
            when (s) {
                "mp1Plus2" -> RecognisedEnum(MP1_PLUS2)
                "bpMinus20" -> RecognisedEnum(BP_MINUS20)
                "unknown" -> RecognisedEnum(UNKNOWN)
                "bp" -> RecognisedEnum(BP)
                "cg" -> RecognisedEnum(CG)
                "bpMinus" -> RecognisedEnum(BP_MINUS)
                "bpPlus20" -> RecognisedEnum(BP_PLUS20)
                "bpMinus10" -> RecognisedEnum(BP_MINUS10)
                "bpMinus11" -> RecognisedEnum(BP_MINUS11)
                "bpMinus12" -> RecognisedEnum(BP_MINUS12)
                "bpMinus13" -> RecognisedEnum(BP_MINUS13)
                "bpMinus14" -> RecognisedEnum(BP_MINUS14)
                "bpMinus15" -> RecognisedEnum(BP_MINUS15)
                "bpMinus16" -> RecognisedEnum(BP_MINUS16)
                "bpMinus17" -> RecognisedEnum(BP_MINUS17)
                "bpMinus18" -> RecognisedEnum(BP_MINUS18)
                "bpMinus19" -> RecognisedEnum(BP_MINUS19)
                "mp1" -> RecognisedEnum(MP1)
                "mp2" -> RecognisedEnum(MP2)
                "bpPlus1" -> RecognisedEnum(BP_PLUS1)
                "bpPlus2" -> RecognisedEnum(BP_PLUS2)
                "bpPlus3" -> RecognisedEnum(BP_PLUS3)
                "bpPlus4" -> RecognisedEnum(BP_PLUS4)
                "bpPlus5" -> RecognisedEnum(BP_PLUS5)
                "bpPlus6" -> RecognisedEnum(BP_PLUS6)
                "bpPlus7" -> RecognisedEnum(BP_PLUS7)
                "bpPlus8" -> RecognisedEnum(BP_PLUS8)
                "bpPlus9" -> RecognisedEnum(BP_PLUS9)
                "bpMinus1" -> RecognisedEnum(BP_MINUS1)
                "bpMinus2" -> RecognisedEnum(BP_MINUS2)
                "bpMinus3" -> RecognisedEnum(BP_MINUS3)
                "bpMinus4" -> RecognisedEnum(BP_MINUS4)
                "bpMinus5" -> RecognisedEnum(BP_MINUS5)
                "bpMinus6" -> RecognisedEnum(BP_MINUS6)
                "bpMinus7" -> RecognisedEnum(BP_MINUS7)
                "bpMinus8" -> RecognisedEnum(BP_MINUS8)
                "bpMinus9" -> RecognisedEnum(BP_MINUS9)
                "bpPlus10" -> RecognisedEnum(BP_PLUS10)
                "bpPlus11" -> RecognisedEnum(BP_PLUS11)
                "bpPlus12" -> RecognisedEnum(BP_PLUS12)
                "bpPlus13" -> RecognisedEnum(BP_PLUS13)
                "bpPlus14" -> RecognisedEnum(BP_PLUS14)
                "bpPlus15" -> RecognisedEnum(BP_PLUS15)
                "bpPlus16" -> RecognisedEnum(BP_PLUS16)
                "bpPlus17" -> RecognisedEnum(BP_PLUS17)
                "bpPlus18" -> RecognisedEnum(BP_PLUS18)
                "bpPlus19" -> RecognisedEnum(BP_PLUS19)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
    }

    /**
     * Write serialised information to be used in place of this instance.
     * @return Serialised form of json which should be used in place of
     * this object.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMCIStimulationChannelMode")

    /**
     * Transform this object into json.
     * @return Representation of this object in a JSON tree using
     * structures defined in [JsonExtensions]
     */
    override fun toJson(): String = value
}
