/*
 * Maps a device locale to the set of digits, the corpus name and version, and the language and
 * country codes used for a test. Each nested class fixes these values for one language. The
 * companion picks an instance by the locale's language code, and any language it does not match
 * falls back to the Australian English configuration. Each lookup builds a new instance, because
 * every branch calls a constructor.
 */
package com.privario.remotecheck.digittriplettest.model

import java.util.Locale

/**
 * country defaults to an empty string; only the Australian English and Brazilian Portuguese
 * configurations set it.
 */
sealed class TestLanguageConfiguration(
    val digits: Set<Int>,
    val corpusName: String,
    val corpusVersion: String,
    val language: String,
    val country: String = ""
) {
    /**
     * Removes 0 and 7 from the digits, which leaves eight digits for triplets; every other
     * configuration uses all ten.
     */
    class EnAu : TestLanguageConfiguration(
        digits = ALL_DIGITS.minus(0).minus(7),
        corpusName = "AusDigits",
        corpusVersion = "1.5",
        language = "en",
        country = "AU"
    )

    class De : TestLanguageConfiguration(
        digits = ALL_DIGITS,
        corpusName = "CLTD-DE",
        corpusVersion = "1.4",
        language = "de"
    )

    class Nl : TestLanguageConfiguration(
        digits = ALL_DIGITS,
        corpusName = "CLTD-NL",
        corpusVersion = "1.1",
        language = "nl"
    )

    class Fr : TestLanguageConfiguration(
        digits = ALL_DIGITS,
        corpusName = "CLTD-FR",
        corpusVersion = "1.2",
        language = "fr"
    )

    class Sv : TestLanguageConfiguration(
        digits = ALL_DIGITS,
        corpusName = "CLTD-SV",
        corpusVersion = "1.3",
        language = "sv"
    )

    class Ar : TestLanguageConfiguration(
        digits = ALL_DIGITS,
        corpusName = "CLTD-AR",
        corpusVersion = "9.2",
        language = "ar"
    )

    class It : TestLanguageConfiguration(
        digits = ALL_DIGITS,
        corpusName = "CLTD-IT",
        corpusVersion = "8.1",
        language = "it"
    )

    class Ja : TestLanguageConfiguration(
        digits = ALL_DIGITS,
        corpusName = "CLTD-JA",
        corpusVersion = "1.1",
        language = "ja"
    )

    class Fi : TestLanguageConfiguration(
        digits = ALL_DIGITS,
        corpusName = "CLTD-FI",
        corpusVersion = "1.1",
        language = "fi"
    )

    class Da : TestLanguageConfiguration(
        digits = ALL_DIGITS,
        corpusName = "CLTD-DA",
        corpusVersion = "1.0",
        language = "da"
    )

    class Es : TestLanguageConfiguration(
        digits = ALL_DIGITS,
        corpusName = "CLTD-ES",
        corpusVersion = "1.0",
        language = "es"
    )

    class He : TestLanguageConfiguration(
        digits = ALL_DIGITS,
        corpusName = "CLTD-HE",
        corpusVersion = "1.0",
        language = "he"
    )

    class PtBr : TestLanguageConfiguration(
        digits = ALL_DIGITS,
        corpusName = "CLTD-PT_BR",
        corpusVersion = "1.0",
        language = "pt",
        country = "BR"
    )

    class Pl : TestLanguageConfiguration(
        digits = ALL_DIGITS,
        corpusName = "CLTD-PL",
        corpusVersion = "1.0",
        language = "pl"
    )

    class Tr : TestLanguageConfiguration(
        digits = ALL_DIGITS,
        corpusName = "CLTD-TR",
        corpusVersion = "1.0",
        language = "tr"
    )

    class Nb : TestLanguageConfiguration(
        digits = ALL_DIGITS,
        corpusName = "CLTD-NB",
        corpusVersion = "1.0",
        language = "nb"
    )

    companion object {
        private val ALL_DIGITS: Set<Int> = (0..9).toSet()

        // Reads only the locale's language and country codes, so script and variant have no effect
        // on the choice.
        fun getPreferredCurrentConfiguration(locale: Locale): TestLanguageConfiguration {
            return getPreferredCurrentConfiguration(locale.language, locale.country)
        }

        private fun getPreferredCurrentConfiguration(language: String, country: String): TestLanguageConfiguration {
            // In the en and pt branches, both country cases return the same class. For example,
            // en-US and en-AU both give EnAu, and pt-PT gives PtBr. A language outside the list,
            // such as "ko", falls back to EnAu, and so does an empty code. Both "he" and "iw"
            // select He, because Locale on many Java and Android versions reports Hebrew as "iw".
            // The codes "no", "nb" and "nn" all select Nb.
            return when (language) {
                "en" -> when (country) {
                        "AU" -> EnAu()
                        else -> EnAu()
                    }
                "de" -> De()
                "nl" -> Nl()
                "fr" -> Fr()
                "sv" -> Sv()
                "ar" -> Ar()
                "it" -> It()
                "ja" -> Ja()
                "fi" -> Fi()
                "da" -> Da()
                "es" -> Es()
                "he", "iw" -> He()
                "pt" -> when (country) {
                    "BR" -> PtBr()
                    else -> PtBr()
                }
                "pl" -> Pl()
                "tr" -> Tr()
                "no", "nb", "nn" -> Nb()
                else -> EnAu()
            }
        }
    }
}
