/*
 * Picks a translation out of a CDMString for an Android locale and wraps it in a
 * LocalizedCdmString together with the locale it came from. The context overload hands
 * resource-backed strings to their own localization and sends all others to the locale overload.
 * That overload scans one shared locale-to-property table in three passes before falling back to
 * English. The table is built once per instance on first use and is only read afterwards.
 */
package com.privario.sabretooth.util

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.privario.cdm.CDMString
import java.util.Locale
import kotlin.reflect.KProperty1

class LocalizationUtils {

    /**
     * List order matters because the language-only pass takes the first entry whose language
     * matches. For en-NZ it tries en before en_AU, and a zh locale with no matching country or
     * script gets zh_CN first. The Norwegian codes nb, nn and no all read the nb field.
     */
    private val localeToCdmStringProperty by lazy {
        listOf(
            Locale("ar") to CDMString::ar,
            Locale("bg") to CDMString::bg,
            Locale("cs") to CDMString::cs,
            Locale("da") to CDMString::da,
            Locale("de") to CDMString::de,
            Locale("el") to CDMString::el,
            Locale("en") to CDMString::en,
            Locale("en", "AU") to CDMString::en_AU,
            Locale("en", "CA") to CDMString::en_CA,
            Locale("en", "GB") to CDMString::en_GB,
            Locale("es") to CDMString::es,
            Locale("et") to CDMString::et,
            Locale("fa") to CDMString::fa,
            Locale("fi") to CDMString::fi,
            Locale("fr") to CDMString::fr,
            Locale("fr", "CA") to CDMString::fr_CA,
            Locale("he") to CDMString::he,
            Locale("hr") to CDMString::hr,
            Locale("hu") to CDMString::hu,
            Locale("id") to CDMString::id,
            Locale("it") to CDMString::it_,
            Locale("ja") to CDMString::ja,
            Locale("kk") to CDMString::kk,
            Locale("ko") to CDMString::ko,
            Locale("lt") to CDMString::lt,
            Locale("lv") to CDMString::lv,
            Locale("ms") to CDMString::ms,
            Locale("nb") to CDMString::nb,
            Locale("nn") to CDMString::nb,
            Locale("no") to CDMString::nb,
            Locale("nl") to CDMString::nl,
            Locale("pl") to CDMString::pl,
            Locale("pt") to CDMString::pt,
            Locale("pt", "BR") to CDMString::pt_BR,
            Locale("ro") to CDMString::ro,
            Locale("ru") to CDMString::ru,
            Locale("sk") to CDMString::sk,
            Locale("sl") to CDMString::sl,
            Locale("sr") to CDMString::sr,
            Locale("sv") to CDMString::sv,
            Locale("th") to CDMString::th,
            Locale("tr") to CDMString::tr,
            Locale("uk") to CDMString::uk,
            Locale("vi") to CDMString::vi,
            Locale("zh", "CN") to CDMString::zh_CN,
            Locale("zh", "", "Hans") to CDMString::zh_Hans,
            Locale("zh", "", "Hant") to CDMString::zh_Hant,
            Locale("zh", "TW") to CDMString::zh_TW
        )
    }

    /**
     * Used only when no pass finds non-blank text. Unlike the table entries, it is returned even
     * when the English text is null or blank.
     */
    private val defaultLocaleCdmStringProperty: Pair<Locale, KProperty1<CDMString, String?>> =
        Locale("en") to CDMString::en

    fun localize(cdmString: CDMString, context: Context): LocalizedCdmString {
        val locale = context.locale
        // Resource-backed strings skip the table entirely and report the context's locale instead
        // of a table key.
        return if (cdmString is ResourceCdmString) {
            LocalizedCdmString(
                cdmString = cdmString,
                locale = locale,
                localizedString = cdmString.localized(context)
            )
        } else {
            localize(cdmString, locale)
        }
    }

    // Lookup order: language + country, then language + variant, then language alone, then English.
    @VisibleForTesting
    fun localize(cdmString: CDMString, currentLocale: Locale): LocalizedCdmString {
        // Locale.country and variant are never null but may be blank, so blank becomes null and
        // never equals an entry's "" field. Only a locale with a real country, variant or script
        // can match in the first two passes; a script stands in for a blank variant, so zh-Hant-HK
        // finds the zh Hant entry. Every pass skips entries whose text is null or blank, so a
        // missing translation falls through to the next pass.
        val localized = localeToCdmStringProperty.firstOrNull { (locale, cdmStringPropertyPair) ->
            currentLocale.language == locale.language
                    && currentLocale.country?.takeIf { it.isNotBlank() } == locale.country
                    && !cdmStringPropertyPair.get(cdmString).isNullOrBlank()
        } ?: localeToCdmStringProperty.firstOrNull { (locale, cdmStringPropertyPair) ->
            currentLocale.language == locale.language && (currentLocale.variant?.takeIf { it.isNotBlank() } ?: currentLocale.script?.takeIf { it.isNotBlank() }) == locale.variant && !cdmStringPropertyPair.get(cdmString).isNullOrBlank()
        } ?: localeToCdmStringProperty.firstOrNull { (locale, cdmStringPropertyPair) ->
            currentLocale.language == locale.language
                    && !cdmStringPropertyPair.get(cdmString).isNullOrBlank()
        } ?: defaultLocaleCdmStringProperty

        // The reported locale is the matched table key, not the caller's locale, so fr-BE yields
        // fr when the fr text is set. A null English fallback becomes an empty string.
        return LocalizedCdmString(
            cdmString = cdmString,
            locale = localized.first,
            localizedString = localized.second.get(cdmString) ?: ""
        )
    }
}
