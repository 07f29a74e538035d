package com.privario.cdm

/**
 * Each constant's value is its JSON string; parse must list exactly the same strings, or round
 * trips produce unrecognised values.
 */
enum class CDMLanguage(val value: String) : CDMToJsonPrimitive {
    AR("ar"),
    BG("bg"),
    CS("cs"),
    DA("da"),
    DE("de"),
    EL("el"),
    EN("en"),
    /**
     * Underscores in constant names stand for the case change in the value; EN_A_U is "en_AU".
     */
    EN_A_U("en_AU"),
    EN_C_A("en_CA"),
    EN_G_B("en_GB"),
    ES("es"),
    ES_419("es_419"),
    ET("et"),
    FA("fa"),
    FI("fi"),
    FR("fr"),
    FR_C_A("fr_CA"),
    HE("he"),
    HR("hr"),
    HU("hu"),
    ID("id"),
    /**
     * The value "it_" keeps the trailing underscore; parse expects that exact string.
     */
    IT_("it_"),
    JA("ja"),
    KK("kk"),
    KO("ko"),
    LT("lt"),
    LV("lv"),
    MS("ms"),
    NB("nb"),
    NL("nl"),
    PL("pl"),
    PT("pt"),
    PT_B_R("pt_BR"),
    RO("ro"),
    RU("ru"),
    SK("sk"),
    SL("sl"),
    SR("sr"),
    SV("sv"),
    TH("th"),
    TR("tr"),
    UK("uk"),
    VI("vi"),
    X_TEST("x_test"),
    ZH_C_N("zh_CN"),
    ZH__HANS("zh_Hans"),
    ZH__HANT("zh_Hant"),
    ZH_T_W("zh_TW"),
    ;

    override fun toJson(): String = value

    /**
     * Serialises as the bare JSON string with the type name, so the stored string must stay
     * stable.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMLanguage")

    companion object {
        @Suppress("ConstPropertyName")
        private const val serialVersionUID: Long = 1L
        fun fromJson(json: Any): CDMEnumValue<CDMLanguage> = parse(json.tryGetAsString())
        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMLanguage> = fromJson(json)
        // Matching is exact and case sensitive: "EN" or "en-AU" give UnrecognisedEnum that keeps
        // the original string.
        fun parse(s: String): CDMEnumValue<CDMLanguage> = when (s) {
            "ar" -> AR.asRecognised
            "bg" -> BG.asRecognised
            "cs" -> CS.asRecognised
            "da" -> DA.asRecognised
            "de" -> DE.asRecognised
            "el" -> EL.asRecognised
            "en" -> EN.asRecognised
            "en_AU" -> EN_A_U.asRecognised
            "en_CA" -> EN_C_A.asRecognised
            "en_GB" -> EN_G_B.asRecognised
            "es" -> ES.asRecognised
            "es_419" -> ES_419.asRecognised
            "et" -> ET.asRecognised
            "fa" -> FA.asRecognised
            "fi" -> FI.asRecognised
            "fr" -> FR.asRecognised
            "fr_CA" -> FR_C_A.asRecognised
            "he" -> HE.asRecognised
            "hr" -> HR.asRecognised
            "hu" -> HU.asRecognised
            "id" -> ID.asRecognised
            "it_" -> IT_.asRecognised
            "ja" -> JA.asRecognised
            "kk" -> KK.asRecognised
            "ko" -> KO.asRecognised
            "lt" -> LT.asRecognised
            "lv" -> LV.asRecognised
            "ms" -> MS.asRecognised
            "nb" -> NB.asRecognised
            "nl" -> NL.asRecognised
            "pl" -> PL.asRecognised
            "pt" -> PT.asRecognised
            "pt_BR" -> PT_B_R.asRecognised
            "ro" -> RO.asRecognised
            "ru" -> RU.asRecognised
            "sk" -> SK.asRecognised
            "sl" -> SL.asRecognised
            "sr" -> SR.asRecognised
            "sv" -> SV.asRecognised
            "th" -> TH.asRecognised
            "tr" -> TR.asRecognised
            "uk" -> UK.asRecognised
            "vi" -> VI.asRecognised
            "x_test" -> X_TEST.asRecognised
            "zh_CN" -> ZH_C_N.asRecognised
            "zh_Hans" -> ZH__HANS.asRecognised
            "zh_Hant" -> ZH__HANT.asRecognised
            "zh_TW" -> ZH_T_W.asRecognised
            else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }
    }
}
