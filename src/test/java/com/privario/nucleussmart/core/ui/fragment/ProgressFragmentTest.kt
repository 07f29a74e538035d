package com.privario.nucleussmart.core.ui.fragment

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.privario.nucleussmart.core.R
import com.privario.sabretooth.eventually
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The shared progress dialog: shown once a fragment manager with its message, a second show keeps
 * the first, and hide takes it away.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProgressFragmentTest {

    @Test
    fun showKeepsTheFirstMessageThenHides() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager

        ProgressFragment.show(fragments, "Saving")
        ProgressFragment.show(fragments, "Other")
        fragments.executePendingTransactions()
        val shown = fragments.fragments.single() as ProgressFragment
        assertEquals("Saving", shown.requireDialog().findViewById<TextView>(R.id.txt_message)!!.text.toString())

        ProgressFragment.hide(fragments, minShowTime = 0)
        eventually { fragments.fragments.isEmpty() }
    }

    /** A hide still waiting out its minimum show time when the screen stops runs its callback. */
    @Test
    fun stopWithAPendingHideRunsItsCallback() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragments = controller.get().supportFragmentManager
        var hidden = false

        ProgressFragment.show(fragments, "Saving")
        ProgressFragment.hide(fragments, minShowTime = 60_000) { hidden = true }
        controller.pause().stop()
        assertTrue(hidden)
    }
}
