package com.privario.nucleussmart.sharedresources.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.sharedresources.R
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.PersonName
import com.privario.sabretooth.util.CompatUtils

/**
 * provide the localized name of the specified Locus, colored with the locus color.
 */
fun Fragment.getColoredLocusName(locus: Locus, alternate : Boolean = false): SpannableString {
    val text = requireContext().getText(ResourceUtils.getLocusName(locus, alternate))
    val color = ContextCompat.getColor(requireContext(), ResourceUtils.getLocusColor(locus))
    // The span covers the whole text, from 0 to its length, so every character takes the locus
    // color.
    return SpannableString(text).apply {
        setSpan(
            ForegroundColorSpan(color),
            0,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

/**
 * Retrieve the full name (given, family).
 */
fun PersonName.getFullName(context: Context): String? {
    // Missing name parts become empty strings, so a name with only one part has no stray separator
    // left after the trim.
    return context.getString(R.string.person_full_name, this.givenName ?: "", this.familyName ?: "")
    .trim()
    .takeIf { it.isNotBlank() }
}

fun Context.getLocusText(locus: Locus, @StringRes resId: Int): Spanned {
    // The string resource is expected to take the hex color as its format argument and to hold
    // HTML markup that uses it.
    val locusColor = ResourceUtils.convertToHexColor(this, ResourceUtils.getLocusColor(locus))
    return CompatUtils.makeSpannedFromHtml(getString(resId, locusColor))
}

fun Fragment.getLocusText(locus: Locus, @StringRes resId: Int): Spanned = requireContext().getLocusText(locus, resId)
