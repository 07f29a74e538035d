/*
 * Lists the known implant families, each with the string used for it in JSON, and converts between
 * those strings and CDMEnumValue results. Text that matches no family is kept as raw unrecognised
 * data instead of failing.
 */
package com.privario.cdm

enum class CDMPrivarioImplantFamily(
    val value: String
) : CDMToJsonPrimitive {
    UNRECOGNISED("unrecognised"),
    N22_SERIES("n22Series"),
    N24_SERIES("n24Series"),
    FREEDOM_SERIES("freedomSeries"),
    CI500_SERIES("ci500Series"),
    CI600_SERIES("ci600Series"),
    CI1000_SERIES("ci1000Series");

    companion object {
        private const val serialVersionUID: Long = 1

        fun fromJson(json: Any): CDMEnumValue<CDMPrivarioImplantFamily> {
            return parse(s = JsonExtensions.run { json.tryGetAsString() })
        }

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMPrivarioImplantFamily> {
            return fromJson(json)
        }

        fun parse(s: String): CDMEnumValue<CDMPrivarioImplantFamily> {
            // Matching is exact and case-sensitive: "ci500Series" gives CI500_SERIES, while
            // "CI500Series" falls through to UnrecognisedEnum.
            return when (s) {
                N22_SERIES.value -> RecognisedEnum(value = N22_SERIES)
                N24_SERIES.value -> RecognisedEnum(value = N24_SERIES)
                FREEDOM_SERIES.value -> RecognisedEnum(value = FREEDOM_SERIES)
                CI500_SERIES.value -> RecognisedEnum(value = CI500_SERIES)
                CI600_SERIES.value -> RecognisedEnum(value = CI600_SERIES)
                CI1000_SERIES.value -> RecognisedEnum(value = CI1000_SERIES)
                else -> if (s == UNRECOGNISED.value) {
                    RecognisedEnum(value = UNRECOGNISED)
                } else {
                    UnrecognisedEnum(unrecognised = CDMUnrecognisedEnum(raw = s))
                }
            }
        }
    }

    override fun toJson(): String =
        value

    /**
     * Java serialisation writes the wire string and a type name in place of the enum constant.
     */
    override fun writeReplace(): Any =
        CDMSerialised(this.toJson(), "CDMPrivarioImplantFamily")
}
