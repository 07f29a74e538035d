/*
 * Lists the sound processor families and maps each one to the camel-case string used in JSON.
 * parse turns a string back into a family wrapped as recognised, or keeps an unknown string
 * wrapped as unrecognised. fromJson reads the string out of the JSON value before calling parse.
 */
package com.privario.cdm

/**
 * The family of sound processors
 */
enum class CDMSoundProcessorFamily(val value: String) : CDMToJsonPrimitive {
    /** Value unrecognised. */
    UNRECOGNISED("unrecognised"),

    /** L34 series */
    L34_SERIES("l34Series"),

    /** WSP series */
    WSP_SERIES("wspSeries"),

    /** MSP series */
    MSP_SERIES("mspSeries"),

    /** Spectra series */
    SPECTRA_SERIES("spectraSeries"),

    /** Sprint series */
    SPRINT_SERIES("sprintSeries"),

    /** Esprit series */
    ESPRIT_SERIES("espritSeries"),

    /** Esprit 3G series */
    ESPRIT3G_SERIES("esprit3GSeries"),

    /** Freedom series */
    FREEDOM_SERIES("freedomSeries"),
    /** CP800 series */
    CP800_SERIES("cp800Series"),
    /** CP900 series */
    CP900_SERIES("cp900Series"),

    /** CP1000 series */
    CP1000_SERIES("cp1000Series"),

    /** CP1100 series */
    CP1100_SERIES("cp1100Series");

    /**
     * Returns the constructor string, which parse maps back to the same constant for each of the
     * thirteen constants.
     */
    override fun toJson(): String = value

    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMSoundProcessorFamily")

    companion object {
        private const val serialVersionUID: Long = 1

        fun fromJson(json: Any): CDMEnumValue<CDMSoundProcessorFamily> =
            parse(json.tryGetAsString())

        // Adds no checks beyond those in fromJson.
        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMSoundProcessorFamily> = fromJson(json)

        // Matching is exact and case-sensitive: "cp800Series" gives CP800_SERIES, while
        // "CP800Series" or any unlisted string yields UnrecognisedEnum holding the raw text. The
        // literal "unrecognised" is itself recognised and maps to UNRECOGNISED.
        fun parse(s: String): CDMEnumValue<CDMSoundProcessorFamily> =
            when (s) {
                "l34Series" -> RecognisedEnum(L34_SERIES)
                "wspSeries" -> RecognisedEnum(WSP_SERIES)
                "mspSeries" -> RecognisedEnum(MSP_SERIES)
                "spectraSeries" -> RecognisedEnum(SPECTRA_SERIES)
                "sprintSeries" -> RecognisedEnum(SPRINT_SERIES)
                "espritSeries" -> RecognisedEnum(ESPRIT_SERIES)
                "esprit3GSeries" -> RecognisedEnum(ESPRIT3G_SERIES)
                "freedomSeries" -> RecognisedEnum(FREEDOM_SERIES)
                "cp800Series" -> RecognisedEnum(CP800_SERIES)
                "cp900Series" -> RecognisedEnum(CP900_SERIES)
                "cp1000Series" -> RecognisedEnum(CP1000_SERIES)
                "cp1100Series" -> RecognisedEnum(CP1100_SERIES)
                "unrecognised" -> RecognisedEnum(UNRECOGNISED)
                else -> UnrecognisedEnum(unrecognised = CDMUnrecognisedEnum(s))
            }
    }
}
