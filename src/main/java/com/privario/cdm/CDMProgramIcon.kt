/*
 * Lists the icons a program can carry, each paired with the string used for it in JSON. parse and
 * fromJson turn such a string back into a wrapped enum value, and toJson and writeReplace emit it.
 */
package com.privario.cdm

enum class CDMProgramIcon(val value: String) : CDMToJsonPrimitive {
    UNKNOWN("unknown"),
    ICON1("icon1"),
    ICON2("icon2"),
    ICON3("icon3"),
    ICON4("icon4"),
    ONE_ON_ONE("oneOnOne"),
    CAFE("cafe"),
    CAR("car"),
    DISTANCE("distance"),
    GROUP("group"),
    HOME("home"),
    MUSIC("music"),
    OUTDOOR("outdoor"),
    SCHOOL("school"),
    TV("tv"),
    WORK("work"),
    SHOPPING("shopping"),
    AUTO("auto");

    override fun toJson(): String = value

    override fun writeReplace(): Any = CDMSerialised(toJson(),"CDMProgramIcon")

    companion object {
        private const val serialVersionUID: Long = 1

        // The JSON value is first read as a string, and then the same table as parse decides the
        // result.
        fun fromJson(json: Any): CDMEnumValue<CDMProgramIcon> = parse(json.tryGetAsString())

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMProgramIcon> = fromJson(json)

        // Matching is exact and case sensitive. "cafe" gives RecognisedEnum(CAFE), while "Cafe" or
        // any string not listed falls to UnrecognisedEnum, which keeps the raw string instead of
        // throwing. "unknown" is a recognised value of its own, distinct from that fallback.
        fun parse(s: String): CDMEnumValue<CDMProgramIcon> = when (s) {
            "unknown" -> RecognisedEnum(UNKNOWN)
            "icon1" -> RecognisedEnum(ICON1)
            "icon2" -> RecognisedEnum(ICON2)
            "icon3" -> RecognisedEnum(ICON3)
            "icon4" -> RecognisedEnum(ICON4)
            "oneOnOne" -> RecognisedEnum(ONE_ON_ONE)
            "cafe" -> RecognisedEnum(CAFE)
            "car" -> RecognisedEnum(CAR)
            "distance" -> RecognisedEnum(DISTANCE)
            "group" -> RecognisedEnum(GROUP)
            "home" -> RecognisedEnum(HOME)
            "music" -> RecognisedEnum(MUSIC)
            "outdoor" -> RecognisedEnum(OUTDOOR)
            "school" -> RecognisedEnum(SCHOOL)
            "tv" -> RecognisedEnum(TV)
            "work" -> RecognisedEnum(WORK)
            "shopping" -> RecognisedEnum(SHOPPING)
            "auto" -> RecognisedEnum(AUTO)
            else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }
    }
}
