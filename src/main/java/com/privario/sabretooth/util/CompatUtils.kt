/*
 * Parses an HTML string into styled Spanned text using legacy HTML mode.
 */
package com.privario.sabretooth.util

import android.text.Spanned
import androidx.core.text.HtmlCompat

object CompatUtils {

    fun makeSpannedFromHtml(source: String): Spanned {
        return HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
