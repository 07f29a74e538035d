/*
 * Checks under Robolectric that getLocusText, given a side and a string resource, returns spanned
 * text whose single foreground colour span covers that side's word and uses that side's colour.
 */
package com.privario.nucleussmart.sharedresources.util

import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.privario.nucleussmart.sharedresources.R
import com.privario.sabretooth.model.Locus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The locus helpers: a text naming a side shows it in that side's colour.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourceUtilsTest {

    @Test
    fun locusTextIsColouredWithItsSide() {
        val context = RuntimeEnvironment.getApplication()
        val text = context.getLocusText(Locus.RIGHT, R.string.dialog_wfu_release_notes_right)

        // single() fails the test if the text carries no colour span or more than one, so exactly
        // one word may be coloured.
        val span = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals("Right", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())
        assertEquals(ContextCompat.getColor(context, R.color.laterality_bilateral_right), span.foregroundColor)
    }
}
