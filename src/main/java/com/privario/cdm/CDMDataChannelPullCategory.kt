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


   override fun writeReplace(): Any = CDMSerialised(raw = toJson(), className = "CDMDataChannelPullCategory")

    companion object {
        private const val serialVersionUID = 1L

        // Unknown strings become an unrecognised enum value instead of failing, so newer
        // categories still load.
        fun fromJson(json: Any): CDMEnumValue<CDMDataChannelPullCategory> = parse(json.tryGetAsString())
        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMDataChannelPullCategory> = fromJson(json)

        // These literals must match each constant's value exactly; a new constant needs a matching
        // branch here or it reads back as unrecognised.
        fun parse(s: String): CDMEnumValue<CDMDataChannelPullCategory> = when (s) {
            "all" -> ALL.recognised()
            "accountManagement" -> ACCOUNT_MANAGEMENT.recognised()
            "clinicalInstruction" -> CLINICAL_INSTRUCTION.recognised()
            "public" -> PUBLIC.recognised()
            "remoteCareProgram" -> REMOTE_CARE_PROGRAM.recognised()
            "featureConfigData" -> FEATURE_CONFIG_DATA.recognised()
            "countryData" -> COUNTRY_DATA.recognised()
            else -> CDMUnrecognisedEnum(s).unrecognised()
        }

    }

}
