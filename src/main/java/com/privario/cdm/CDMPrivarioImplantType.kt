/*
 * Maps each Privario implant type to a fixed JSON string and back. Both toJson and Java
 * serialization through writeReplace use the string held by each constant. Reading goes through
 * fromJson, which reads the input as a string and hands it to parse. Parse matches the string
 * exactly and wraps the result as recognised or unrecognised, so an unknown string never throws.
 */
package com.privario.cdm

/**
 * The value string is the wire form, and parse repeats every one of these strings, so a new
 * constant also needs a matching branch there or it will read back as unrecognised.
 */
enum class CDMPrivarioImplantType(val value: String) : CDMToJsonPrimitive {
    /**
     * UNRECOGNISED is an ordinary constant: the string "unrecognised" parses to
     * RecognisedEnum(UNRECOGNISED), not to UnrecognisedEnum.
     */
    UNRECOGNISED("unrecognised"),
    NUCLEUS22_M("nucleus22M"),
    NUCLEUS24K("nucleus24k"),
    NUCLEUS24_CONTOUR("nucleus24Contour"),
    NUCLEUS24_CONTOUR_ADVANCE("nucleus24ContourAdvance"),
    NUCLEUS24("nucleus24"),
    NUCLEUS24AB_I("nucleus24ABI"),
    NUCLEUS24_DOUBLE_ARRAY("nucleus24DoubleArray"),
    NUCLEUS24M_HYBRID("nucleus24MHybrid"),
    FREEDOM_CONTOUR("freedomContour"),
    FREEDOM_CONTOUR_ADVANCE("freedomContourAdvance"),
    FREEDOM_STRAIGHT("freedomStraight"),
    FREEDOM_HYBRID_S8("freedomHybridS8"),
    FREEDOM_HYBRID_S12("freedomHybridS12"),
    FREEDOM_HYBRID_L24("freedomHybridL24"),
    CI422("ci422"),
    CI512("ci512"),
    CI513("ci513"),
    ABI541("abi541"),
    CI551("ci551"),
    CI522("ci522"),
    CI532("ci532"),
    CI612("ci612"),
    ABI641("abi641"),
    CI622("ci622"),
    CI624("ci624"),
    CI632("ci632"),
    CI622_D("ci622D"),
    CI624_D("ci624D"),
    CI632_D("ci632D"),
    CI1012("ci1012"),
    CI1022("ci1022"),
    CI1032("ci1032"),
    CI1024("ci1024"),
    CI1022_D("ci1022D"),
    CI1032_D("ci1032D"),
    CI1024_D("ci1024D");

    override fun toJson(): String = value

    /**
     * Java serialization writes this CDMSerialised in place of the constant, so only the JSON
     * string and the type tag are stored.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMPrivarioImplantType")

    companion object {
        private const val serialVersionUID = 1L

        // Reads the JSON value as a string with tryGetAsString, then delegates to parse.
        fun fromJson(json: Any): CDMEnumValue<CDMPrivarioImplantType> = json.tryGetAsString().let(::parse)

        // Behaves exactly like fromJson, so unknown strings are still returned as UnrecognisedEnum
        // rather than rejected.
        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMPrivarioImplantType> = fromJson(json)

        // Matches the whole string case-sensitively: "ci622D" gives RecognisedEnum(CI622_D), while
        // "CI622D" or the constant name "CI622_D" falls to the else branch, which keeps the
        // original text in CDMUnrecognisedEnum.
        fun parse(s: String): CDMEnumValue<CDMPrivarioImplantType> = when (s) {
            "unrecognised" -> RecognisedEnum(UNRECOGNISED)
            "nucleus22M" -> RecognisedEnum(NUCLEUS22_M)
            "nucleus24k" -> RecognisedEnum(NUCLEUS24K)
            "nucleus24Contour" -> RecognisedEnum(NUCLEUS24_CONTOUR)
            "nucleus24ContourAdvance" -> RecognisedEnum(NUCLEUS24_CONTOUR_ADVANCE)
            "nucleus24" -> RecognisedEnum(NUCLEUS24)
            "nucleus24ABI" -> RecognisedEnum(NUCLEUS24AB_I)
            "nucleus24DoubleArray" -> RecognisedEnum(NUCLEUS24_DOUBLE_ARRAY)
            "nucleus24MHybrid" -> RecognisedEnum(NUCLEUS24M_HYBRID)
            "freedomContour" -> RecognisedEnum(FREEDOM_CONTOUR)
            "freedomContourAdvance" -> RecognisedEnum(FREEDOM_CONTOUR_ADVANCE)
            "freedomStraight" -> RecognisedEnum(FREEDOM_STRAIGHT)
            "freedomHybridS8" -> RecognisedEnum(FREEDOM_HYBRID_S8)
            "freedomHybridS12" -> RecognisedEnum(FREEDOM_HYBRID_S12)
            "freedomHybridL24" -> RecognisedEnum(FREEDOM_HYBRID_L24)
            "ci422" -> RecognisedEnum(CI422)
            "ci512" -> RecognisedEnum(CI512)
            "ci513" -> RecognisedEnum(CI513)
            "abi541" -> RecognisedEnum(ABI541)
            "ci551" -> RecognisedEnum(CI551)
            "ci522" -> RecognisedEnum(CI522)
            "ci532" -> RecognisedEnum(CI532)
            "ci612" -> RecognisedEnum(CI612)
            "abi641" -> RecognisedEnum(ABI641)
            "ci622" -> RecognisedEnum(CI622)
            "ci624" -> RecognisedEnum(CI624)
            "ci632" -> RecognisedEnum(CI632)
            "ci622D" -> RecognisedEnum(CI622_D)
            "ci624D" -> RecognisedEnum(CI624_D)
            "ci632D" -> RecognisedEnum(CI632_D)
            "ci1012" -> RecognisedEnum(CI1012)
            "ci1022" -> RecognisedEnum(CI1022)
            "ci1032" -> RecognisedEnum(CI1032)
            "ci1024" -> RecognisedEnum(CI1024)
            "ci1022D" -> RecognisedEnum(CI1022_D)
            "ci1032D" -> RecognisedEnum(CI1032_D)
            "ci1024D" -> RecognisedEnum(CI1024_D)
            else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }

    }
}
