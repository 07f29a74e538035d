package com.privario.sabretooth.util

import java.util.Locale

/**
 * Locale.ROOT keeps the result independent of the device language.
 */
fun String.capitalize() = capitalize(Locale.ROOT)

/**
 * Returns a copy of this string having its first letter titlecased using the rules of the specified locale, or the case not changed if
 * the first letter is already a title case letter.
 */
fun String.capitalize(locale: Locale): String {
    return if (isNotEmpty()) {
        val first = get(0)
        // Only a lowercase first letter is changed; uppercase, digits and titlecase letters are
        // returned as is.
        if (first.isLowerCase()) {
            first.titlecase(locale) + substring(1)
        } else {
            this
        }
    } else {
        this
    }
}

fun String.decapitalize() = decapitalize(Locale.ROOT)

/**
 * Returns a copy of this string having its first letter lowercased using the rules of the specified locale, or the case not changed if the first
 * letter is already a lower case letter.
 */
fun String.decapitalize(locale: Locale): String {
    return if (isNotEmpty()) {
        // lowercase(locale) may return more than one character for some letters.
        this[0].lowercase(locale) + substring(1)
    } else {
        this
    }
}

/**
 * Titlecases the given string with the rules of the given locale.
 *
 * @return A copy of the string lowercased, with the first letter of each space-separated word titlecased.
 */
fun String.titlecase(locale: Locale): String {
    val lowercaseString = this.lowercase(locale)
    // Splits on single spaces only, so repeated spaces give empty words that stay empty, and "a
    // b" becomes "A  B".
    val words = lowercaseString.split(" ")
    return words.joinToString(" ") { it.capitalize(locale) }
}
