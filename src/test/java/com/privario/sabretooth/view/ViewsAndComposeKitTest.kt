package com.privario.sabretooth.view

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.core.content.ContextCompat
import com.privario.sabretooth.R
import com.privario.sabretooth.ui.compose.CautionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.math.roundToInt

/**
 * The custom views take their sizes and colours from their styleable attributes and styles and
 * draw with them; the Compose kit's button shows its text and reports presses.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ViewsAndComposeKitTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val density = activity.resources.displayMetrics.density

    /** A canvas that keeps the colour of each line drawn and the last clip. */
    private class RecordingCanvas : Canvas() {
        val lines = mutableListOf<Int>()
        val clips = mutableListOf<Rect>()
        override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) { lines += paint.color }
        override fun clipRect(left: Int, top: Int, right: Int, bottom: Int): Boolean { clips += Rect(left, top, right, bottom); return true }
    }

    @Test
    fun viewsTakeTheirStyleablesAndDraw() {
        val progress = ProgressView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.circleDiameter, "10dp").build())
        progress.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        assertEquals((10 * density).roundToInt(), progress.measuredHeight)
        assertEquals((30 * density).toInt(), progress.measuredWidth)

        val rounded = RoundedCornerLayout(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.cornerRadius, "12dp").build())
        rounded.layout(0, 0, 100, 80)
        rounded.setOutlineBottom(50)
        val outline = Outline().also { rounded.outlineProvider.getOutline(rounded, it) }
        assertEquals(12 * density, outline.radius)
        assertEquals(Rect(0, 0, 100, 50), Rect().also { outline.getRect(it) })

        val bar = ProgressBarView(activity)
        bar.setStyle(R.style.ProgressBarUnilateral)
        bar.setProgress(0.5f, markerPosition = 0.8f)
        bar.layout(0, 0, 200, 20)
        val canvas = RecordingCanvas()
        bar.draw(canvas)
        val colour = { id: Int -> ContextCompat.getColor(activity, id) }
        assertEquals(listOf(colour(R.color.progress_bar_background), colour(R.color.progress_ball), colour(R.color.progress_bar_target)), canvas.lines)
        assertEquals(Rect(0, 0, 100, 20), canvas.clips.last())
    }

    private fun SemanticsNode.withChildren(): List<SemanticsNode> = listOf(this) + children.flatMap { it.withChildren() }

    @Test
    fun composeButtonShowsItsTextAndReportsPresses() {
        val compose = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var presses = 0
        compose.setContent { CautionButton(text = "Stop streaming", onClick = { presses++ }) }
        shadowOf(Looper.getMainLooper()).idle()

        val root = (compose.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest
        val button = root.semanticsOwner.rootSemanticsNode.withChildren().single { SemanticsActions.OnClick in it.config }
        assertEquals("Stop streaming", button.config[SemanticsProperties.Text].joinToString { it.text })
        assertTrue(button.config[SemanticsActions.OnClick].action!!())
        assertEquals(1, presses)
    }
}
