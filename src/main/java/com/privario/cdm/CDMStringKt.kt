/*
 * Adds a field-wise copy to CDMString, a type with 48 nullable String fields, and two ways to
 * build one from a JSON map. fromJson hands the map to the general CDM decoder and accepts the
 * result only if it decodes to a CDMString. fromJsonStrict reads the stored schema itself, checks
 * it against CDMString.SCHEMA, passes the map through updateJson and then reads each field by its
 * key. copy, the strict parser and the CDMString constructor each list the same 48 fields, so a
 * field added to one must be added to all three.
 */
package com.privario.cdm

/**
 * Every parameter defaults to the receiver's current value, so callers name only the fields they
 * change, for example copy(en = "Hi") keeps the other 47 values and replaces en. Passing null
 * explicitly clears a field rather than keeping it. The suppression silences deprecation warnings
 * inside this function.
 */
@Suppress("DEPRECATION")
fun CDMString.copy(
    ar: String? = this.ar,
    bg: String? = this.bg,
    cs: String? = this.cs,
    da: String? = this.da,
    de: String? = this.de,
    el: String? = this.el,
    en: String? = this.en,
    en_AU: String? = this.en_AU,
    en_CA: String? = this.en_CA,
    en_GB: String? = this.en_GB,
    es: String? = this.es,
    es_419: String? = this.es_419,
    et: String? = this.et,
    fa: String? = this.fa,
    fi: String? = this.fi,
    fr: String? = this.fr,
    fr_CA: String? = this.fr_CA,
    he: String? = this.he,
    hr: String? = this.hr,
    hu: String? = this.hu,
    id: String? = this.id,
    it_: String? = this.it_,
    ja: String? = this.ja,
    kk: String? = this.kk,
    ko: String? = this.ko,
    lt: String? = this.lt,
    lv: String? = this.lv,
    ms: String? = this.ms,
    nb: String? = this.nb,
    nl: String? = this.nl,
    pl: String? = this.pl,
    pt: String? = this.pt,
    pt_BR: String? = this.pt_BR,
    ro: String? = this.ro,
    ru: String? = this.ru,
    sk: String? = this.sk,
    sl: String? = this.sl,
    sr: String? = this.sr,
    sv: String? = this.sv,
    th: String? = this.th,
    tr: String? = this.tr,
    uk: String? = this.uk,
    vi: String? = this.vi,
    x_test: String? = this.x_test,
    zh_CN: String? = this.zh_CN,
    zh_Hans: String? = this.zh_Hans,
    zh_Hant: String? = this.zh_Hant,
    zh_TW: String? = this.zh_TW
): CDMString = CDMString(
    ar = ar,
    bg = bg,
    cs = cs,
    da = da,
    de = de,
    el = el,
    en = en,
    en_AU = en_AU,
    en_CA = en_CA,
    en_GB = en_GB,
    es = es,
    es_419 = es_419,
    et = et,
    fa = fa,
    fi = fi,
    fr = fr,
    fr_CA = fr_CA,
    he = he,
    hr = hr,
    hu = hu,
    id = id,
    it_ = it_,
    ja = ja,
    kk = kk,
    ko = ko,
    lt = lt,
    lv = lv,
    ms = ms,
    nb = nb,
    nl = nl,
    pl = pl,
    pt = pt,
    pt_BR = pt_BR,
    ro = ro,
    ru = ru,
    sk = sk,
    sl = sl,
    sr = sr,
    sv = sv,
    th = th,
    tr = tr,
    uk = uk,
    vi = vi,
    x_test = x_test,
    zh_CN = zh_CN,
    zh_Hans = zh_Hans,
    zh_Hant = zh_Hant,
    zh_TW = zh_TW
)


/**
 * Lenient path: the map is decoded by the generic CDM.fromJson, which may yield any CDM type. The
 * type check is then done after decoding.
 */
fun CDMString.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMString> =
    CDM.fromJson(json).flatMap {
        // A decoded value of any other type becomes Unrecognised. The error pairs that value's
        // schema with CDMString.SCHEMA, and the original map is kept so nothing is lost.
        when (it) {
            is CDMString -> it.asCDMValue
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema,
                CDMString.SCHEMA))
        }
    }

/**
 * Strict path: the schema stored in the map is compared with CDMString.SCHEMA before any field is
 * read, and fields are parsed here directly instead of through CDM.fromJson.
 */
fun CDMString.Companion.fromJsonStrict(json: Map<String, Any>) = json
    .tryGetSchema()
    .flatMap { persistedSchema ->
        val baseSchema = CDMString.SCHEMA
        // CDMVersion.parse can return null, which the compatibility test below treats as
        // incompatible.
        val baseVersion = CDMVersion.parse(baseSchema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // The schema namespace and class must match exactly; only the version is allowed to
        // differ.
        val namespaceAndClassMatch = persistedSchema.schema == baseSchema.schema &&
                persistedSchema.`class` == baseSchema.`class`
        // Only the major parts are compared, and an older or equal major is accepted. With base
        // 1.2, a persisted 1.9 or 0.4 passes, while 2.0 fails. A version string that does not
        // parse also fails.
        val isCompatible = persistedVersion != null &&
                baseVersion != null &&
                namespaceAndClassMatch &&
                persistedVersion.major <= baseVersion.major

        // This branch is the only place that calls updateJson, so any migration written there
        // applies only to maps that passed the check above.
        if (isCompatible) {
            // The non-null assertion relies on isCompatible having already required
            // persistedVersion != null. Migration is told the version the data was stored with,
            // not the base version.
            Recognised(updateJson(json, persistedVersion!!))
        } else {
            // The untouched input map is wrapped, not the migrated one, and the error records both
            // the persisted and the expected schema.
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, baseSchema))
        }
    }
    .flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Every key is optional: a missing key gives null for that field. A present value is
            // converted with String.fromJson. Extra keys in the map are not read.
            val ar = tryLookupOptionalElement("ar")?.let { String.fromJson(it) }
            val bg = tryLookupOptionalElement("bg")?.let { String.fromJson(it) }
            val cs = tryLookupOptionalElement("cs")?.let { String.fromJson(it) }
            val da = tryLookupOptionalElement("da")?.let { String.fromJson(it) }
            val de = tryLookupOptionalElement("de")?.let { String.fromJson(it) }
            val el = tryLookupOptionalElement("el")?.let { String.fromJson(it) }
            val en = tryLookupOptionalElement("en")?.let { String.fromJson(it) }
            val en_AU = tryLookupOptionalElement("en_AU")?.let { String.fromJson(it) }
            val en_CA = tryLookupOptionalElement("en_CA")?.let { String.fromJson(it) }
            val en_GB = tryLookupOptionalElement("en_GB")?.let { String.fromJson(it) }
            val es = tryLookupOptionalElement("es")?.let { String.fromJson(it) }
            val es_419 = tryLookupOptionalElement("es_419")?.let { String.fromJson(it) }
            val et = tryLookupOptionalElement("et")?.let { String.fromJson(it) }
            val fa = tryLookupOptionalElement("fa")?.let { String.fromJson(it) }
            val fi = tryLookupOptionalElement("fi")?.let { String.fromJson(it) }
            val fr = tryLookupOptionalElement("fr")?.let { String.fromJson(it) }
            val fr_CA = tryLookupOptionalElement("fr_CA")?.let { String.fromJson(it) }
            val he = tryLookupOptionalElement("he")?.let { String.fromJson(it) }
            val hr = tryLookupOptionalElement("hr")?.let { String.fromJson(it) }
            val hu = tryLookupOptionalElement("hu")?.let { String.fromJson(it) }
            val id = tryLookupOptionalElement("id")?.let { String.fromJson(it) }
            // The JSON key here is "it", while the field it fills is it_. Every other field's key
            // is the same as its field name.
            val it_ = tryLookupOptionalElement("it")?.let { String.fromJson(it) }
            val ja = tryLookupOptionalElement("ja")?.let { String.fromJson(it) }
            val kk = tryLookupOptionalElement("kk")?.let { String.fromJson(it) }
            val ko = tryLookupOptionalElement("ko")?.let { String.fromJson(it) }
            val lt = tryLookupOptionalElement("lt")?.let { String.fromJson(it) }
            val lv = tryLookupOptionalElement("lv")?.let { String.fromJson(it) }
            val ms = tryLookupOptionalElement("ms")?.let { String.fromJson(it) }
            val nb = tryLookupOptionalElement("nb")?.let { String.fromJson(it) }
            val nl = tryLookupOptionalElement("nl")?.let { String.fromJson(it) }
            val pl = tryLookupOptionalElement("pl")?.let { String.fromJson(it) }
            val pt = tryLookupOptionalElement("pt")?.let { String.fromJson(it) }
            val pt_BR = tryLookupOptionalElement("pt_BR")?.let { String.fromJson(it) }
            val ro = tryLookupOptionalElement("ro")?.let { String.fromJson(it) }
            val ru = tryLookupOptionalElement("ru")?.let { String.fromJson(it) }
            val sk = tryLookupOptionalElement("sk")?.let { String.fromJson(it) }
            val sl = tryLookupOptionalElement("sl")?.let { String.fromJson(it) }
            val sr = tryLookupOptionalElement("sr")?.let { String.fromJson(it) }
            val sv = tryLookupOptionalElement("sv")?.let { String.fromJson(it) }
            val th = tryLookupOptionalElement("th")?.let { String.fromJson(it) }
            val tr = tryLookupOptionalElement("tr")?.let { String.fromJson(it) }
            val uk = tryLookupOptionalElement("uk")?.let { String.fromJson(it) }
            val vi = tryLookupOptionalElement("vi")?.let { String.fromJson(it) }
            // x_test is read like any other field and is carried into the result unchanged.
            val x_test = tryLookupOptionalElement("x_test")?.let { String.fromJson(it) }
            val zh_CN = tryLookupOptionalElement("zh_CN")?.let { String.fromJson(it) }
            val zh_Hans = tryLookupOptionalElement("zh_Hans")?.let { String.fromJson(it) }
            val zh_Hant = tryLookupOptionalElement("zh_Hant")?.let { String.fromJson(it) }
            // This is the last of the 48 lookups. Each one feeds the named CDMString constructor
            // call below, so the order of the lookups does not affect the result.
            val zh_TW = tryLookupOptionalElement("zh_TW")?.let { String.fromJson(it) }
            CDMString(
                ar = ar,
                bg = bg,
                cs = cs,
                da = da,
                de = de,
                el = el,
                en = en,
                en_AU = en_AU,
                en_CA = en_CA,
                en_GB = en_GB,
                es = es,
                es_419 = es_419,
                et = et,
                fa = fa,
                fi = fi,
                fr = fr,
                fr_CA = fr_CA,
                he = he,
                hr = hr,
                hu = hu,
                id = id,
                it_ = it_,
                ja = ja,
                kk = kk,
                ko = ko,
                lt = lt,
                lv = lv,
                ms = ms,
                nb = nb,
                nl = nl,
                pl = pl,
                pt = pt,
                pt_BR = pt_BR,
                ro = ro,
                ru = ru,
                sk = sk,
                sl = sl,
                sr = sr,
                sv = sv,
                th = th,
                tr = tr,
                uk = uk,
                vi = vi,
                x_test = x_test,
                zh_CN = zh_CN,
                zh_Hans = zh_Hans,
                zh_Hant = zh_Hant,
                zh_TW = zh_TW
            )
        }
    }

// No migration is needed; the json is returned unchanged.
fun CDMString.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> =
    json
