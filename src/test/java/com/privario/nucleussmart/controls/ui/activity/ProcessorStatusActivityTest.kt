/*
 * Opens the processor status screen in demo mode and checks that it holds the detailed status and
 * the alerts list. The other tests exercise three status drawables on their own, each with a
 * callback that does nothing except, when asked, record invalidation. These check that the shadow
 * is drawn before the source icon and that the battery shows the latest value after an interrupted
 * animation. They also check that a processor-part region redraws once its crop is ready.
 */
package com.privario.nucleussmart.controls.ui.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.ui.fragment.ProcessorAlertsFragment
import com.privario.nucleussmart.controls.ui.fragment.status.BaseDetailedStatusFragment
import com.privario.nucleussmart.controls.ui.fragment.status.ProcessorStatusFragment
import com.privario.nucleussmart.controls.ui.view.status.AudioLevelDrawable
import com.privario.nucleussmart.controls.ui.view.status.PercentageBatteryDrawable
import com.privario.nucleussmart.core.openProcessorStatus
import com.privario.sabretooth.eventually
import com.privario.sabretooth.ui.drawable.RegionDrawable
import com.privario.sabretooth.util.BitmapCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Processor status: the brief status of the home opens it (in demo mode) and it shows the status
 * of the demo processor with its detailed status and the alerts list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ProcessorStatusActivityTest {

    /**
     * Removes the analytics log handlers so they do not carry over into other tests.
     */
    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun showsStatusDetailsAndAlerts() {
        val activity = openProcessorStatus()
        // Runs the work posted to the main looper, so the fragment transactions are done before
        // the fragments are inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // The single call fails unless there is exactly one status fragment.
        val status = activity.supportFragmentManager.fragments.filterIsInstance<ProcessorStatusFragment>().single()
        val children = status.childFragmentManager.fragments
        assertTrue(children.any { it is BaseDetailedStatusFragment })
        assertTrue(children.any { it is ProcessorAlertsFragment })
    }

    /**
     * Hooks only invalidation; scheduling requests are ignored.
     */
    private fun callback(onInvalidate: () -> Unit = {}) = object : Drawable.Callback {
        override fun invalidateDrawable(who: Drawable) = onInvalidate()
        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {}
        override fun unscheduleDrawable(who: Drawable, what: Runnable) {}
    }

    @Test
    fun audioLevelShadowIsDrawnBeneathTheSourceIcon() {
        val drawn = mutableListOf<String>()
        // Records its name instead of painting, so the draw order can be compared.
        fun part(name: String) = object : ColorDrawable() { override fun draw(canvas: Canvas) { drawn += name } }
        val level = AudioLevelDrawable(callback())
        level.changeSource(part("source"), 0)
        level.shadow = part("shadow")
        level.setBounds(0, 0, 200, 200)

        // The canvas must be backed by a bitmap; the expected order puts the shadow beneath the
        // source.
        level.draw(Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)))
        assertEquals(listOf("shadow", "source"), drawn)
    }

    @Test
    fun batteryPercentageShowsTheLatestValueWhenItChangesMidAnimation() {
        val battery = PercentageBatteryDrawable(RuntimeEnvironment.getApplication(), callback())
        fun show(fraction: Float, animate: Boolean) =
            battery.setState(PercentageBatteryDrawable.State(fraction, false), null, false, animate)
        // Starts from 0.05 without animation, then animates toward 0.5 and is retargeted to 0.07
        // mid-animation.
        show(0.05f, animate = false)
        show(0.5f, animate = true)
        show(0.07f, animate = true)
        // Jumps the animation to its end, so the drawn text reflects the final target.
        battery.endAnimation()

        val texts = mutableListOf<String>()
        // Captures each string drawn instead of rendering it. The expected first text is "7", from
        // the fraction 0.07, and not the intermediate 0.5.
        battery.draw(object : Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts += text }
        })
        assertEquals("7", texts.first())
    }

    @Test
    fun processorPartRedrawsWhenItsCropIsReady() {
        var invalidated = false
        val part = RegionDrawable(RectF(0f, 0f, 0.5f, 0.5f), RuntimeEnvironment.getApplication(),
            R.drawable.processor_part_coil, BitmapCache())
        // Flags any invalidation the drawable requests.
        part.callback = callback { invalidated = true }
        // Setting the bounds precedes the awaited invalidation; eventually polls until the
        // drawable invalidates itself.
        part.setBounds(0, 0, 200, 200)

        eventually { invalidated }
    }
}
