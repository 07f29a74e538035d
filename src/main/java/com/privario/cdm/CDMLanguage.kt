/*
 * Lists the supported language codes, each tied to the string it has in JSON. toJson writes that
 * string, and parse maps it back to the matching constant, so parse(x.toJson()) returns x for
 * every entry. Java serialization replaces a constant with a CDMSerialised wrapper holding the
 * string.
 */
package com.privario.cdm

enum class CDMLanguage(val value: String) : CDMToJsonPrimitive {
    AR("ar"),
    BG("bg"),
    CS("cs"),
    DA("da"),
    DE("de"),
    EL("el"),
    EN("en"),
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
    /**
     * The semicolon closes the constant list so that members can follow.
     */
    ;

    override fun toJson(): String = value

    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMLanguage")

    companion object {
        @Suppress("ConstPropertyName")
        private const val serialVersionUID: Long = 1L
        // Reads the input as a string and hands it to parse, so the same exact-match rules apply.
        fun fromJson(json: Any): CDMEnumValue<CDMLanguage> = parse(json.tryGetAsString())
        // Strict decoding adds no checks and gives the same result as fromJson.
        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMLanguage> = fromJson(json)
        // Matching is exact and case-sensitive, so "EN" or "en-GB" are not recognised. Any
        // unmatched string returns UnrecognisedEnum carrying the input rather than throwing. Each
        // constant added above needs its own branch here, or its JSON value will not decode.
        fun parse(s: String): CDMEnumValue<CDMLanguage> = when (s) {
            "ar" -> AR.asCDMValue
            "bg" -> BG.asCDMValue
            "cs" -> CS.asCDMValue
            "da" -> DA.asCDMValue
            "de" -> DE.asCDMValue
            "el" -> EL.asCDMValue
            "en" -> EN.asCDMValue
            "en_AU" -> EN_A_U.asCDMValue
            "en_CA" -> EN_C_A.asCDMValue
            "en_GB" -> EN_G_B.asCDMValue
            "es" -> ES.asCDMValue
            "es_419" -> ES_419.asCDMValue
            "et" -> ET.asCDMValue
            "fa" -> FA.asCDMValue
            "fi" -> FI.asCDMValue
            "fr" -> FR.asCDMValue
            "fr_CA" -> FR_C_A.asCDMValue
            "he" -> HE.asCDMValue
            "hr" -> HR.asCDMValue
            "hu" -> HU.asCDMValue
            "id" -> ID.asCDMValue
            "it_" -> IT_.asCDMValue
            "ja" -> JA.asCDMValue
            "kk" -> KK.asCDMValue
            "ko" -> KO.asCDMValue
            "lt" -> LT.asCDMValue
            "lv" -> LV.asCDMValue
            "ms" -> MS.asCDMValue
            "nb" -> NB.asCDMValue
            "nl" -> NL.asCDMValue
            "pl" -> PL.asCDMValue
            "pt" -> PT.asCDMValue
            "pt_BR" -> PT_B_R.asCDMValue
            "ro" -> RO.asCDMValue
            "ru" -> RU.asCDMValue
            "sk" -> SK.asCDMValue
            "sl" -> SL.asCDMValue
            "sr" -> SR.asCDMValue
            "sv" -> SV.asCDMValue
            "th" -> TH.asCDMValue
            "tr" -> TR.asCDMValue
            "uk" -> UK.asCDMValue
            "vi" -> VI.asCDMValue
            "x_test" -> X_TEST.asCDMValue
            "zh_CN" -> ZH_C_N.asCDMValue
            "zh_Hans" -> ZH__HANS.asCDMValue
            "zh_Hant" -> ZH__HANT.asCDMValue
            "zh_TW" -> ZH_T_W.asCDMValue
            else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }
    }
}
