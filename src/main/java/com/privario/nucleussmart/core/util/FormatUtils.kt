/*
 * Formats firmware release notes and local HTML for display. getUpdateInformation chooses between
 * one combined section and separate left and right sections. getNotesForSide adds a coloured
 * heading to each section. localisedHtmlFor localises the notes and converts Markdown to HTML.
 * ensureHtmlHeader first checks that the input parses, then ensureHeader wraps it in body, head,
 * html and doctype tags. A failure returns the caller's fallback message.
 */
package com.privario.nucleussmart.core.util

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import androidx.annotation.VisibleForTesting
import com.privario.atlas.model.FirmwareReleaseNotes_1_0
import com.privario.common.util.SLog
import com.privario.nucleussmart.sharedresources.R
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.sabretooth.model.LateralValue
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.LocalizationUtils
import com.privario.sabretooth.util.getLocusValue
import com.privario.wfu.util.FirmwareUpdateVersionInfo

object FormatUtils {

    private const val CONTENT_TYPE_MARKDOWN = "text/markdown"

    /**
     * Extracts HTML title in a given HTML document.
     * @param htmlDocument the HTML document
     * @return title or null if the HTML document does not contain title tags
     */
    private fun extractHtmlTitle(htmlDocument: String): String? {
        val startIndex = htmlDocument.indexOf("<title>") + "<title>".length
        val endIndex = htmlDocument.indexOf("</title>")
        // When "<title>" is missing, indexOf returns -1, so startIndex is 6 and fails the check. A
        // missing or earlier "</title>" fails the second condition, and both cases return null.
        if (startIndex >= "<title>".length && startIndex <= endIndex) {
            return htmlDocument.substring(startIndex, endIndex).trim()
        }
        return null
    }

    @Suppress("SameParameterValue")
    private fun getHexColour(context: Context, locus: Locus): String {
        return ResourceUtils.convertToHexColor(context, ResourceUtils.getLocusColor(locus))
    }

    private fun getNotesForSide(
        context: Context,
        notes: FirmwareReleaseNotes_1_0?,
        locus: Locus?
    ): String {
        var htmlNotes = ""
        // Null notes yield an empty string, so a side without notes adds nothing when the two
        // sides are concatenated.
        if (notes != null) {
            htmlNotes += "<p>" +
                    (locus?.getWfuReleaseNotesHeading(context)
                        ?: context.getWfuReleaseNotesBilateralHeading()) +
                    "<p>" + notes.localisedHtmlFor(context)
        }
        return htmlNotes
    }

    private fun Context.getWfuReleaseNotesBilateralHeading(): String {
        return getString(
            R.string.dialog_wfu_release_notes_bilateral,
            getHexColour(this, Locus.LEFT),
            getHexColour(this, Locus.RIGHT)
        )
    }

    private fun Locus.getWfuReleaseNotesHeading(context: Context): String {
        return context.getString(
            getLocusValue(
                this,
                R.string.dialog_wfu_release_notes_left,
                R.string.dialog_wfu_release_notes_right
            ),
            getHexColour(context, this)
        )
    }

    private fun FirmwareReleaseNotes_1_0.localisedHtmlFor(context: Context): String {
        val localizedString = LocalizationUtils().localize(content, context).localizedString
        // Only content tagged text/markdown is converted. Any other content type is returned as
        // localised and is treated as HTML already.
        return if (contentType == CONTENT_TYPE_MARKDOWN) {
            with(com.privario.sabretooth.util.FormatUtils) { localizedString.markdownToHtml() }
        } else {
            localizedString
        }
    }

    /**
     * Ensure that given html contains header
     * @param html HTML document
     * @return ensured header html document
     * @throws IllegalArgumentException in case when html does not contain HTML tags
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun ensureHeader(html: String): String {
        var ensuredHtml = html
        if (!ensuredHtml.contains("<body>")) {
            // A fragment with no body tag must also lack html and head tags. Otherwise require
            // throws IllegalArgumentException, which ensureHtmlHeader catches.
            require(
                !ensuredHtml.contains("<html>") &&
                        !ensuredHtml.contains("</html>") &&
                        !ensuredHtml.contains("<head>") &&
                        !ensuredHtml.contains("</head>")
            ) {
                "Cannot parse illegal html: missing body tag."
            }

            // A stray "</body>" and everything after it are cut off before wrapping. For example,
            // "<p>Hi</p>" becomes "<body>\n<p>Hi</p>\n</body>".
            val lastBodyTagIndex = ensuredHtml.indexOf("</body>")
            ensuredHtml = ensuredHtml.substring(
                0,
                (if (lastBodyTagIndex == -1) ensuredHtml.length else lastBodyTagIndex)
            )
                .trim()

            ensuredHtml = "<body>\n$ensuredHtml\n</body>"
        }

        if (!ensuredHtml.contains("<head>")) {
            // A closing head tag with no opening tag means a malformed head. Everything up to
            // "</head>" and from "</html>" onward is discarded, and only the title is carried
            // over.
            if (ensuredHtml.contains("</head>")) {
                val title = extractHtmlTitle(ensuredHtml)

                val startIndex = ensuredHtml.indexOf("</head>") + "</head>".length
                var endIndex = ensuredHtml.indexOf("</html>")
                if (endIndex == -1) {
                    endIndex = ensuredHtml.length
                }
                ensuredHtml = ensuredHtml.substring(startIndex, endIndex).trim()
                ensuredHtml =
                    "<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n</head>\n$ensuredHtml"
                // The saved title is placed just before the new closing head tag, unless the
                // remaining content already contains its own title.
                if (title != null && !ensuredHtml.contains("<title>")) {
                    ensuredHtml = ensuredHtml.replace("</head>", "<title>$title</title>\n</head>")
                }
            } else {
                ensuredHtml =
                    "<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n</head>\n$ensuredHtml"
            }
        }

        // Content without "<html>" is cut at any existing "</html>" and then wrapped. The traced
        // fragment becomes "<html>\n<head>…</head>\n<body>…</body>\n</html>".
        if (!ensuredHtml.contains("<html>")) {
            val lastHtmlTagIndex = ensuredHtml.indexOf("</html>")
            ensuredHtml = ensuredHtml.substring(
                0,
                (if (lastHtmlTagIndex == -1) ensuredHtml.length else lastHtmlTagIndex)
            )
                .trim()

            ensuredHtml = "<html>\n$ensuredHtml\n</html>"
        }

        // Removes the existing doctype, from "<!DOCTYPE" up to its closing '>', so only one
        // doctype is emitted.
        if (ensuredHtml.contains("<!DOCTYPE")) {
            val docTypeIndex = ensuredHtml.indexOf("<!DOCTYPE")
            val removedDocTypeIndex = ensuredHtml.indexOf(">", docTypeIndex) + 1
            ensuredHtml = ensuredHtml.removeRange(docTypeIndex, removedDocTypeIndex)
            ensuredHtml = ensuredHtml.trim()
        }

        // The fixed HTML 4.01 Transitional doctype is always prepended last, so it sits before the
        // html wrapper.
        ensuredHtml = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n$ensuredHtml"

        return ensuredHtml
    }

    /**
     * Ensure the HTML header is available
     *
     * @param html                HTML document
     * @param displayErrorMessage an error message to display if html is invalid
     * @return HTML document contains full header
     */
    fun ensureHtmlHeader(html: String, displayErrorMessage: String = ""): String {
        return try {
            // The parse result is discarded. The call only lets malformed input throw here, so it
            // reaches the fallback.
            CompatUtils.makeSpannedFromHtml(html) // this is just for checking
            ensureHeader(html)
        } catch (e: Exception) {
            // Both parse failures and ensureHeader's require failures end here: the HTML is logged
            // and the caller's message is returned in its place.
            SLog.issue(
                "PARSE_HTML", "Failed to parse html",
                "Failed to ensure header to load local html: %s.", e,
                arrayOf(html)
            )
            displayErrorMessage
        }
    }

    /**
     * Get underlined string
     */
    fun getUnderlinedString(source: String): SpannableString {
        return SpannableString(source).apply {
            setSpan(
                UnderlineSpan(),
                0,
                source.length,
                0
            )
        }
    }

    /**
     * Get update information from an [update] object, using [context] to access
     * any required localised String for placing around the [FirmwareReleaseNotes_1_0] content when
     * formatting into a String.
     */
    fun getUpdateInformation(
        context: Context, update: LateralValue<FirmwareUpdateVersionInfo?>
    ): String? = when (update) {
        is LateralValue.UniValue -> update.value?.releaseNotes?.localisedHtmlFor(context)
        is LateralValue.BiValue -> {
            val left = update.left
            val right = update.right
            // Neither side has version info, so there is nothing to show and the result is null.
            if (left == null && right == null) null
            else if (left == null || right == null || !left.isForSameVersionAs(right)) {
                getNotesForSide(context, left?.releaseNotes, Locus.LEFT) +
                        getNotesForSide(context, right?.releaseNotes, Locus.RIGHT)
            } else {
                // For the same version on both sides, one section is shown under the bilateral
                // heading, using the left notes and falling back to the right.
                getNotesForSide(
                    context,
                    left.releaseNotes ?: right.releaseNotes,
                    null
                )
            }
        }
    }
}
