package com.privario.sabretooth.util

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.privario.sabretooth.model.CompanyIdentifier
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.model.ProductType
import com.privario.sabretooth.util.callback.OnLinkClickListener
import com.privario.sabretooth.util.view.LinkTouchMovementMethod
import com.privario.sabretooth.util.view.TouchableSpan
import com.privario.spapi.`val`.DeviceNumberVal
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer
import org.commonmark.renderer.text.TextContentRenderer

/**
 * Utility object with various formatters for different Data types.
 */
@Suppress("TooManyFunctions", "MagicNumber")
object FormatUtils {

    private fun createClickableSpan(
        formatString: String,
        replaceString: String,
        onClick: () -> Unit,
        onDrawState: (TouchableSpan, TextPaint) -> Unit
    ): SpannableString {
        // startIndex points at the positional "%1$" marker in the format string, not at the
        // formatted text. The span therefore lines up only when no other argument or escape before
        // the marker changes its length. For example, "Tap %1$s now" with "here" gives index 4 and
        // the span covers "here" at 4..8.
        val startIndex = formatString.indexOf("%1\$")
        val replacedString = String.format(formatString, replaceString)

        return SpannableString(replacedString).apply {
            // If the marker is missing, the formatted text is returned with no span, so nothing is
            // clickable.
            if (startIndex >= 0) {
                setSpan(
                    object : TouchableSpan() {
                        override fun onClick(view: View) {
                            onClick.invoke()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            onDrawState(this, ds)
                        }
                    },
                    startIndex,
                    startIndex + replaceString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Resolves the Manufacturer and Serial Number into a human readable form.
     *
     * @return A human readable device serial number OR null if the manufacturer is not supported.
     */
    fun getDeviceSerial(deviceNumber: DeviceNumberVal): String? {
        // Every field of deviceNumber and the manufacturer lookup are forced with !!. A missing
        // field or an unknown company code throws instead of returning null. Null comes back only
        // for a known manufacturer that is not PRIVARIO.
        val manufacturer = CompanyIdentifier.find(deviceNumber.companyIdentifier!!.get().toInt())!!
        return when (manufacturer) {
            CompanyIdentifier.PRIVARIO -> {
                val processorModel = ProcessorModel.find(deviceNumber.productModel!!.get())!!
                val productType = ProductType.find(deviceNumber.productType!!.get().toInt())!!
                val serial = deviceNumber.serialNumber!!.get().toLong()
                val checkDigit = deviceNumber.checksumDigit!!.get().toShort()
                // Implants zero-pad the serial to 5 digits and processors to 6. For example,
                // company 1, type 2, model 7, serial 42 and check 9 gives "10200700000429" for a
                // sound processor. Serials longer than the width are printed in full, not
                // truncated.
                val pattern = when (productType) {
                    ProductType.IMPLANT -> "%d%02d%03d%05d%d"
                    ProductType.SOUND_PROCESSOR, ProductType.VSP -> "%d%02d%03d%06d%d"
                }
                String.format(
                    pattern,
                    manufacturer.index,
                    productType.index,
                    processorModel.index,
                    serial,
                    checkDigit
                )
            }
            else -> null
        }
    }

    /**
     * @receiver The markdown content to convert to HTML.
     *
     * @return A string containing rendered HTML markup from the the markdown input.
     */
    fun String.markdownToHtml(): String {
        // A new parser and renderer are built on every call. The HTML renderer passes raw HTML in
        // the markdown through by default.
        val parser = Parser.builder().build()
        val renderer = HtmlRenderer.builder().build()
        return renderer.render(parser.parse(this))
    }

    /**
     * @receiver The markdown content to convert to TEXT, strips HTML.
     *
     * @return A string containing rendered TEXT markup from the the markdown input.
     */
    fun String.markdownToTextContent(): String {
        val parser = Parser.builder().build()
        // stripNewlines joins the rendered blocks onto one line.
        val renderer = TextContentRenderer.builder().stripNewlines(true).build()
        return renderer.render(parser.parse(this))
    }

    // html links extension

    /**
     * Set an HTML string that includes a link to the [TextView].
     *
     * @param html An HTML string with a url link
     * @param linkColorResId A reference to the link color used when it is clicked or not.
     * @param onLinkClick Callback delivered when a link is clicked.
     */
    fun TextView.setHtmlWithLinks(
        html: String,
        @ColorRes linkColorResId: Int,
        onLinkClick: OnLinkClickListener
    ) {
        val linkColor = ContextCompat.getColorStateList(context, linkColorResId)

        // Both copies of the HTML are scanned: fromHtml keeps the <a> tag URLSpans and linkified
        // adds URLSpans for plain URLs, emails and phone numbers. Every span found is re-applied
        // as a TouchableSpan on a third copy, so the original URLSpans never handle clicks
        // themselves.
        val fromHtml = CompatUtils.makeSpannedFromHtml(html)
        val linkified = SpannableString.valueOf(fromHtml).also { Linkify.addLinks(it, Linkify.ALL) }

        val spannableString = SpannableString.valueOf(fromHtml)
        setTouchableSpans(fromHtml, spannableString, linkColor, onLinkClick)
        // Linkify spans are applied after the HTML ones. When a plain URL falls inside an anchor,
        // both TouchableSpans cover the range.
        setTouchableSpans(linkified, spannableString, linkColor, onLinkClick)

        // trim() drops leading and trailing whitespace, such as the trailing newlines that block
        // tags leave after HTML parsing. Spans inside the remaining text are preserved.
        @Suppress("DEPRECATION")
        setText(spannableString.trim())

        val movementMethod = LinkTouchMovementMethod()

        // Remove the selected appearance if we are in text selection mode
        if (this@setHtmlWithLinks.isTextSelectable) {
            this@setHtmlWithLinks.setCustomSelectionActionModeCallback(object : ActionMode.Callback {

                override fun onCreateActionMode(
                    mode: ActionMode?,
                    menu: Menu?
                ): Boolean {
                    return true
                }

                override fun onPrepareActionMode(
                    mode: ActionMode?,
                    menu: Menu?
                ): Boolean {
                    // Returning false tells the framework the menu was not changed in this call.
                    return false // Return true if the menu is repopulated
                }

                override fun onActionItemClicked(
                    mode: ActionMode?,
                    item: MenuItem?
                ): Boolean {
                    return false
                }

                // resetSpans runs on spannableString itself, not on the trimmed copy. The text is
                // then set again from it, so the view loses any pressed or selected look left from
                // the selection mode.
                override fun onDestroyActionMode(mode: ActionMode?) {
                    // Need to call this in order to remove the background highlight
                    movementMethod.resetSpans(spannableString)
                    @Suppress("DEPRECATION")
                    setText(spannableString.trim())
                }
            })
        }
        this.movementMethod = movementMethod
    }

    /**
     * Set a standard text string that includes a link to the [TextView].
     *
     * @param textResId An String resource Id
     * @param linkTextResId A String resource Id
     * @param linkColorResId A reference to the link color used when it is clicked or not.
     * @param onClick Callback delivered when a link is clicked.
     */
    fun TextView.setTextWithLink(
        @StringRes textResId: Int,
        @StringRes linkTextResId: Int,
        @ColorRes linkColorResId: Int,
        onClick: () -> Unit
    ) {
        // When spoken feedback (TalkBack) is on, the whole view acts as the link target. The
        // span's own onClick is suppressed in that case, so the callback fires only once.
        this.setOnClickListener {
            if (context.isSpokenFeedbackEnabled()) {
                onClick.invoke()
            }
        }
        // remove the highlight color when text is selected.
        this.highlightColor = Color.TRANSPARENT

        val linkColor = ResourcesCompat.getColorStateList(
            this@setTextWithLink.resources,
            linkColorResId,
            this@setTextWithLink.context.theme
        )

        @Suppress("DEPRECATION")
        this.text = createClickableSpan(
            formatString = this@setTextWithLink.resources.getString(textResId),
            replaceString = this@setTextWithLink.resources.getString(linkTextResId),
            onClick = {
                if (!this.context.isSpokenFeedbackEnabled()) {
                    onClick.invoke()
                }
            },
            onDrawState = { span, ds ->
                ds.isUnderlineText = true
                if (span.pressed && linkColor != null) {
                    // The link colour is taken from the view's drawable state only while the span
                    // is pressed. Otherwise the paint colour set by the TextView is kept.
                    ds.color = linkColor.getColorForState(this@setTextWithLink.drawableState, 0)
                    this@setTextWithLink.invalidate()
                }
            }
        )
        this.movementMethod = LinkTouchMovementMethod()
    }

    /**
     * Set a standard text string that includes a link to the [TextView].
     *
     * This method is used together with xml inline [Annotation] text.
     *
     * @param textResId An String resource Id
     * @param linkColorResId A reference to the link color used when it is clicked or not.
     * @param linkNameValue value to be registered with annotation "name"
     * @param onClick Callback delivered when a link is clicked.
     */
    fun TextView.setTextWithLink(
        @StringRes textResId: Int,
        @ColorRes linkColorResId: Int,
        linkNameValue: String = "learn_more",
        onClick: () -> Unit
    ) {
        val spannedText: SpannableString = SpannableString(this.resources.getText(textResId))
        // This finds the first <annotation name="..."> in the string resource whose value matches
        // linkNameValue. resources.getText keeps the annotation spans; getString would strip them.
        val linkAnnotation = spannedText.getSpans(0, spannedText.length, Annotation::class.java)
            .firstOrNull {
                it.key == "name" && it.value == linkNameValue
            }

        this.setOnClickListener {
            // A CheckBox is excluded here and allowed in the span's onClick instead. Otherwise a
            // click on the view could toggle the box and trigger the link at the same time.
            if (this.context.isSpokenFeedbackEnabled() && this@setTextWithLink !is CheckBox) {
                onClick.invoke()
            }
        }

        // getSpanStart returns -1 when linkAnnotation is null, so a missing annotation falls
        // through to the plain-text branch.
        val spanIndexStart = spannedText.getSpanStart(linkAnnotation)
        if (spanIndexStart < 0) {
            this.text = spannedText
            return
        }

        // remove the highlight color when text is selected.
        this.highlightColor = Color.TRANSPARENT
        // This @Suppress annotates the setSpan expression below, not the assignment of
        // highlightColor above.
        @Suppress("DEPRECATION")

        spannedText.setSpan(
            object : TouchableSpan() {
                private val linkColor = ResourcesCompat.getColorStateList(
                    this@setTextWithLink.resources,
                    linkColorResId,
                    this@setTextWithLink.context.theme
                )

                override fun onClick(view: View) {
                    if (!this@setTextWithLink.context.isSpokenFeedbackEnabled() || this@setTextWithLink is CheckBox) {
                        onClick.invoke()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = true
                    if (this.pressed && linkColor != null) {
                        ds.color =
                            linkColor.getColorForState(this@setTextWithLink.drawableState, 0)
                        this@setTextWithLink.invalidate()
                    }
                }
            },
            spanIndexStart,
            spannedText.getSpanEnd(linkAnnotation),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        this.text = spannedText
        this.movementMethod = LinkTouchMovementMethod()
    }

    /**
     * Show [TextView] as if it a clickable text.
     *
     * It sets the underline on the current TextView
     */
    fun TextView.showAsLink() {
        this.paint.isUnderlineText = true
    }

    private fun TextView.setTouchableSpans(
        spansSource: Spanned,
        target: Spannable,
        linkColor: ColorStateList?,
        onLinkClickListener: OnLinkClickListener
    ) {
        val spans = spansSource.getSpans(0, spansSource.length, URLSpan::class.java)
        for (span in spans) {
            val start = spansSource.getSpanStart(span)
            val end = spansSource.getSpanEnd(span)

            val touchableSpan = object : TouchableSpan() {

                override fun onClick(view: View) {
                    onLinkClickListener.onLinkClick(span.url)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = true
                    ds.typeface = Typeface.DEFAULT_BOLD
                    if (linkColor == null) {
                        return
                    }
                    // A pressed span may be drawn before the view's state includes state_pressed.
                    // state_pressed is added to a copy of the state array so the pressed colour is
                    // still chosen. The array from drawableState itself is not modified.
                    ds.color = if (this.pressed) {
                        var states = this@setTouchableSpans.drawableState
                        if (!states.contains(android.R.attr.state_pressed)) {
                            states =
                                (states.toMutableList()
                                    .apply { add(android.R.attr.state_pressed) })
                                    .toIntArray()
                        }

                        linkColor.getColorForState(states, 0)
                    } else {
                        linkColor.defaultColor
                    }
                    invalidate()
                }
            }

            target.setSpan(touchableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
