/*
 * Pairs a CDMString with its locale and text, and acts as a CharSequence by passing each call to
 * localizedString.
 */
package com.privario.sabretooth.util

import com.privario.cdm.CDMString
import java.util.Locale

/**
 * A [CDMString] together with its text localized for [locale].
 */
data class LocalizedCdmString(
    val cdmString: CDMString,
    val locale: Locale,
    val localizedString: String
) : CharSequence {

    /**
     * Follows String indexing, so an index outside 0 until length throws.
     */
    override fun get(index: Int): Char = localizedString[index]

    override val length: Int
        get() = localizedString.length

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
        return localizedString.subSequence(startIndex, endIndex)
    }

    /**
     * Gives only the text, replacing the data-class toString of all three fields.
     */
    override fun toString(): String = localizedString
}
