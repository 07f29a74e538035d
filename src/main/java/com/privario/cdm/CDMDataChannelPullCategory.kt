/*
 * Lists the pull categories with their JSON strings and converts between the two. toJson returns a
 * constant's value string. parse maps a string back to the matching constant, or to an
 * UnrecognisedEnum that keeps the original text, so an unknown category is held as a value instead
 * of failing.
 */
package com.privario.cdm

enum class CDMDataChannelPullCategory(val value: String) : CDMToJsonPrimitive {

    ALL("all"),

    ACCOUNT_MANAGEMENT("accountManagement"),

    CLINICAL_INSTRUCTION("clinicalInstruction"),

    PUBLIC("public"),

    REMOTE_CARE_PROGRAM("remoteCareProgram"),

    FEATURE_CONFIG_DATA("featureConfigData"),

    COUNTRY_DATA("countryData")


    ;
    override fun toJson(): String = value


   /**
    * Serialises as the bare value string together with the type name.
    */
   override fun writeReplace(): Any = CDMSerialised(json = toJson(), typeName = "CDMDataChannelPullCategory")

    companion object {
        private const val serialVersionUID = 1L

        // Reads the JSON as a string with tryGetAsString, then hands it to parse.
        fun fromJson(json: Any): CDMEnumValue<CDMDataChannelPullCategory> = parse(json.tryGetAsString())
        // Strict parsing is identical to fromJson.
        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMDataChannelPullCategory> = fromJson(json)

        // Matching is exact and case-sensitive: "Public" gives UnrecognisedEnum, not PUBLIC. Each
        // branch must mirror the value string of one constant.
        fun parse(s: String): CDMEnumValue<CDMDataChannelPullCategory> = when (s) {
            "all" -> ALL.asCDMValue
            "accountManagement" -> ACCOUNT_MANAGEMENT.asCDMValue
            "clinicalInstruction" -> CLINICAL_INSTRUCTION.asCDMValue
            "public" -> PUBLIC.asCDMValue
            "remoteCareProgram" -> REMOTE_CARE_PROGRAM.asCDMValue
            "featureConfigData" -> FEATURE_CONFIG_DATA.asCDMValue
            "countryData" -> COUNTRY_DATA.asCDMValue
            else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }

    }

}
