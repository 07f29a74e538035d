/*
 * Holds one optional text for each of a fixed set of locale keys, for example "en", "pt_BR" or
 * "zh_Hant", and gives it value equality, hashing, a map form and a serialized form. equals and
 * hashCode both cover every locale field plus the schema, so the two stay consistent. toJson turns
 * each field into an entry named by the matching constant in Key and adds a nested "schema" entry.
 * writeReplace passes that map, rendered as raw JSON text, to CDMSerialised together with the tag
 * "CDMString".
 */
package com.privario.cdm

/**
 * Every locale field is a read-only, nullable String that defaults to null, so callers set only
 * the locales they have; null means no text for that locale. The property it_ stands for the
 * locale key "it".
 */
open class CDMString(
    val ar: String? = null,
    val bg: String? = null,
    val cs: String? = null,
    val da: String? = null,
    val de: String? = null,
    val el: String? = null,
    val en: String? = null,
    val en_AU: String? = null,
    val en_CA: String? = null,
    val en_GB: String? = null,
    val es: String? = null,
    val es_419: String? = null,
    val et: String? = null,
    val fa: String? = null,
    val fi: String? = null,
    val fr: String? = null,
    val fr_CA: String? = null,
    val he: String? = null,
    val hr: String? = null,
    val hu: String? = null,
    val id: String? = null,
    val it_: String? = null,
    val ja: String? = null,
    val kk: String? = null,
    val ko: String? = null,
    val lt: String? = null,
    val lv: String? = null,
    val ms: String? = null,
    val nb: String? = null,
    val nl: String? = null,
    val pl: String? = null,
    val pt: String? = null,
    val pt_BR: String? = null,
    val ro: String? = null,
    val ru: String? = null,
    val sk: String? = null,
    val sl: String? = null,
    val sr: String? = null,
    val sv: String? = null,
    val th: String? = null,
    val tr: String? = null,
    val uk: String? = null,
    val vi: String? = null,
    val x_test: String? = null,
    val zh_CN: String? = null,
    val zh_Hans: String? = null,
    val zh_Hant: String? = null,
    val zh_TW: String? = null
) : CDMTypedEntity() {

    /**
     * Two instances are equal only when every locale field and the schema are equal; a null field
     * equals only a null field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes, not using "is", means a subclass instance never equals a
        // plain CDMString even when every text matches; a null other has a null javaClass, so it
        // returns false here.
        if (javaClass != other?.javaClass) return false

        // The class check above guarantees that this cast cannot fail, and it lets the lines below
        // read the other instance's fields.
        other as CDMString

        if (ar != other.ar) return false
        if (bg != other.bg) return false
        if (cs != other.cs) return false
        if (da != other.da) return false
        if (de != other.de) return false
        if (el != other.el) return false
        if (en != other.en) return false
        if (en_AU != other.en_AU) return false
        if (en_CA != other.en_CA) return false
        if (en_GB != other.en_GB) return false
        if (es != other.es) return false
        if (es_419 != other.es_419) return false
        if (et != other.et) return false
        if (fa != other.fa) return false
        if (fi != other.fi) return false
        if (fr != other.fr) return false
        if (fr_CA != other.fr_CA) return false
        if (he != other.he) return false
        if (hr != other.hr) return false
        if (hu != other.hu) return false
        if (id != other.id) return false
        if (it_ != other.it_) return false
        if (ja != other.ja) return false
        if (kk != other.kk) return false
        if (ko != other.ko) return false
        if (lt != other.lt) return false
        if (lv != other.lv) return false
        if (ms != other.ms) return false
        if (nb != other.nb) return false
        if (nl != other.nl) return false
        if (pl != other.pl) return false
        if (pt != other.pt) return false
        if (pt_BR != other.pt_BR) return false
        if (ro != other.ro) return false
        if (ru != other.ru) return false
        if (sk != other.sk) return false
        if (sl != other.sl) return false
        if (sr != other.sr) return false
        if (sv != other.sv) return false
        if (th != other.th) return false
        if (tr != other.tr) return false
        if (uk != other.uk) return false
        if (vi != other.vi) return false
        if (x_test != other.x_test) return false
        if (zh_CN != other.zh_CN) return false
        if (zh_Hans != other.zh_Hans) return false
        if (zh_Hant != other.zh_Hant) return false
        if (zh_TW != other.zh_TW) return false
        // Every CDMString takes SCHEMA from the companion, so for two plain instances this check
        // always passes; it only matters if a subclass overrides schema.
        if (schema != other.schema) return false

        return true
    }

    /**
     * Combines every field that equals compares, in the same order, so equal instances get equal
     * hash codes; a null field adds 0.
     */
    override fun hashCode(): Int {
        // Each later step multiplies by 31 before adding, so position matters: with only ar = "a"
        // ("a".hashCode() is 97) the result starts at 97 and is multiplied by 31 at every
        // following step, wrapping on Int overflow, which differs from the same text stored in bg.
        var result = ar?.hashCode() ?: 0
        result = 31 * result + (bg?.hashCode() ?: 0)
        result = 31 * result + (cs?.hashCode() ?: 0)
        result = 31 * result + (da?.hashCode() ?: 0)
        result = 31 * result + (de?.hashCode() ?: 0)
        result = 31 * result + (el?.hashCode() ?: 0)
        result = 31 * result + (en?.hashCode() ?: 0)
        result = 31 * result + (en_AU?.hashCode() ?: 0)
        result = 31 * result + (en_CA?.hashCode() ?: 0)
        result = 31 * result + (en_GB?.hashCode() ?: 0)
        result = 31 * result + (es?.hashCode() ?: 0)
        result = 31 * result + (es_419?.hashCode() ?: 0)
        result = 31 * result + (et?.hashCode() ?: 0)
        result = 31 * result + (fa?.hashCode() ?: 0)
        result = 31 * result + (fi?.hashCode() ?: 0)
        result = 31 * result + (fr?.hashCode() ?: 0)
        result = 31 * result + (fr_CA?.hashCode() ?: 0)
        result = 31 * result + (he?.hashCode() ?: 0)
        result = 31 * result + (hr?.hashCode() ?: 0)
        result = 31 * result + (hu?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (it_?.hashCode() ?: 0)
        result = 31 * result + (ja?.hashCode() ?: 0)
        result = 31 * result + (kk?.hashCode() ?: 0)
        result = 31 * result + (ko?.hashCode() ?: 0)
        result = 31 * result + (lt?.hashCode() ?: 0)
        result = 31 * result + (lv?.hashCode() ?: 0)
        result = 31 * result + (ms?.hashCode() ?: 0)
        result = 31 * result + (nb?.hashCode() ?: 0)
        result = 31 * result + (nl?.hashCode() ?: 0)
        result = 31 * result + (pl?.hashCode() ?: 0)
        result = 31 * result + (pt?.hashCode() ?: 0)
        result = 31 * result + (pt_BR?.hashCode() ?: 0)
        result = 31 * result + (ro?.hashCode() ?: 0)
        result = 31 * result + (ru?.hashCode() ?: 0)
        result = 31 * result + (sk?.hashCode() ?: 0)
        result = 31 * result + (sl?.hashCode() ?: 0)
        result = 31 * result + (sr?.hashCode() ?: 0)
        result = 31 * result + (sv?.hashCode() ?: 0)
        result = 31 * result + (th?.hashCode() ?: 0)
        result = 31 * result + (tr?.hashCode() ?: 0)
        result = 31 * result + (uk?.hashCode() ?: 0)
        result = 31 * result + (vi?.hashCode() ?: 0)
        result = 31 * result + (x_test?.hashCode() ?: 0)
        result = 31 * result + (zh_CN?.hashCode() ?: 0)
        result = 31 * result + (zh_Hans?.hashCode() ?: 0)
        result = 31 * result + (zh_Hant?.hashCode() ?: 0)
        result = 31 * result + (zh_TW?.hashCode() ?: 0)
        // The schema goes last, so a subclass with a different schema hashes differently even with
        // the same texts.
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * These string constants are the map keys that toJson writes; each value matches its property
     * name, except that IT_ maps to "it" while the property is it_.
     */
    object Key {
        const val EN = "en"
        const val EN_A_U = "en_AU"
        const val EN_C_A = "en_CA"
        const val EN_G_B = "en_GB"
        const val FR = "fr"
        const val FR_C_A = "fr_CA"
        const val DE = "de"
        const val IT_ = "it"
        const val ES = "es"
        const val ES_419 = "es_419"
        const val PT = "pt"
        const val PT_B_R = "pt_BR"
        const val PL = "pl"
        const val ZH_C_N = "zh_CN"
        const val ZH_T_W = "zh_TW"
        const val RU = "ru"
        const val JA = "ja"
        const val KO = "ko"
        const val HU = "hu"
        const val NL = "nl"
        const val X_TEST = "x_test"
        const val VI = "vi"
        const val TR = "tr"
        const val TH = "th"
        const val ZH__HANT = "zh_Hant"
        const val ZH__HANS = "zh_Hans"
        const val FA = "fa"
        const val ID = "id"
        const val SR = "sr"
        const val KK = "kk"
        const val EL = "el"
        const val LT = "lt"
        const val HR = "hr"
        const val SK = "sk"
        const val AR = "ar"
        const val CS = "cs"
        const val SV = "sv"
        const val RO = "ro"
        const val HE = "he"
        const val BG = "bg"
        const val DA = "da"
        const val FI = "fi"
        const val MS = "ms"
        const val NB = "nb"
        const val SL = "sl"
        const val UK = "uk"
        const val ET = "et"
        const val LV = "lv"

        /**
         * Key for the nested schema map, kept apart from the locale keys.
         */
        const val SCHEMA = "schema"
    }

    /**
     * Every locale key is always written, with a null value where no text is set, so the map
     * always holds the same keys no matter how many locales are filled.
     */
    override fun toJson(): Map<String, Any?> {

        // mutableMapOf keeps insertion order, so entries come out in the order of the assignments
        // below, not the order of the Key constants.
        val map = mutableMapOf<String, Any?>()

        map[Key.AR] = ar ?: null
        map[Key.BG] = bg ?: null
        map[Key.CS] = cs ?: null
        map[Key.DA] = da ?: null
        map[Key.DE] = de ?: null
        map[Key.EL] = el ?: null
        map[Key.EN] = en ?: null
        map[Key.EN_A_U] = en_AU ?: null
        map[Key.EN_C_A] = en_CA ?: null
        map[Key.EN_G_B] = en_GB ?: null
        map[Key.ES] = es ?: null
        map[Key.ES_419] = es_419 ?: null
        map[Key.ET] = et ?: null
        map[Key.FA] = fa ?: null
        map[Key.FI] = fi ?: null
        map[Key.FR] = fr ?: null
        map[Key.FR_C_A] = fr_CA ?: null
        map[Key.HE] = he ?: null
        map[Key.HR] = hr ?: null
        map[Key.HU] = hu ?: null
        map[Key.ID] = id ?: null
        // The property it_ is written under the key "it", not "it_".
        map[Key.IT_] = it_ ?: null
        map[Key.JA] = ja ?: null
        map[Key.KK] = kk ?: null
        map[Key.KO] = ko ?: null
        map[Key.LT] = lt ?: null
        map[Key.LV] = lv ?: null
        map[Key.MS] = ms ?: null
        map[Key.NB] = nb ?: null
        map[Key.NL] = nl ?: null
        map[Key.PL] = pl ?: null
        map[Key.PT] = pt ?: null
        map[Key.PT_B_R] = pt_BR ?: null
        map[Key.RO] = ro ?: null
        map[Key.RU] = ru ?: null
        map[Key.SK] = sk ?: null
        map[Key.SL] = sl ?: null
        map[Key.SR] = sr ?: null
        map[Key.SV] = sv ?: null
        map[Key.TH] = th ?: null
        map[Key.TR] = tr ?: null
        map[Key.UK] = uk ?: null
        map[Key.VI] = vi ?: null
        map[Key.X_TEST] = x_test ?: null
        map[Key.ZH_C_N] = zh_CN ?: null
        map[Key.ZH__HANS] = zh_Hans ?: null
        map[Key.ZH__HANT] = zh_Hant ?: null
        map[Key.ZH_T_W] = zh_TW ?: null

        // The schema is stored as its own map from schema.toJson(), not as a flat string.
        map[Key.SCHEMA] = schema.toJson()

        return map
    }

    /**
     * Taken from the companion object, so every instance shares one schema value,
     * "Privario"/"String"/"1.1".
     */
    override val schema = SCHEMA

    companion object {
        /**
         * As a const in the companion it becomes a static field of CDMString, the form Java
         * serialization reads for the class version.
         */
        private const val serialVersionUID: Long = 1L

        /**
         * Built once with the values "Privario", "String" and "1.1" and shared by all instances;
         * the type argument ties it to CDMString.
         */
        val SCHEMA = CDMSchemaFor<CDMString>("Privario", "String", "1.1")
    }

    /**
     * Java serialization calls writeReplace, when it can reach it, and writes the returned object
     * in place of this one. Here that object is a CDMSerialised that holds the full toJson map as
     * raw JSON text, including null locale entries and the schema, plus the tag "CDMString".
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMString")
    }
}
