package com.privario.remoteassist

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.ui.activity.RemoteAssistActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Job 3: the pre-call checks list the phone battery (a low battery blocks continue until the phone
 * charges), the processors until they are connected, the internet connection and audio streaming to
 * the processors, which the screen offers to turn off first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class RemoteAssistPreCallChecksTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val setup = RemoteAssistSetup()
    private val connectivity = setup.app.getSystemService(ConnectivityManager::class.java)!!

    @After
    fun tearDown() = setup.close()

    private fun text(id: Int) = setup.app.getString(id)

    private fun phoneBattery(percent: Int, plugged: Int) = setup.app.sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, percent)
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
            .putExtra(BatteryManager.EXTRA_STATUS,
                if (plugged != 0) BatteryManager.BATTERY_STATUS_CHARGING else BatteryManager.BATTERY_STATUS_DISCHARGING))

    private fun internet(connected: Boolean) {
        val network = connectivity.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (connected) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach {
            if (connected) it.onAvailable(network) else it.onLost(network)
        }
    }

    /** The titles of the checks as the list shows them. */
    private fun Activity.checkTitles(): List<String> {
        fun View.recyclers(): List<RecyclerView> = when (this) {
            is RecyclerView -> listOf(this)
            is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).recyclers() }
            else -> emptyList()
        }
        val recycler = window.decorView.recyclers().single()
        @Suppress("UNCHECKED_CAST")
        val adapter = recycler.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            holder.itemView.findViewById<TextView>(R.id.txt_title)!!.text.toString()
        }
    }

    private fun ActivityScenario<RemoteAssistActivity>.awaitChecks(vararg titles: String) {
        var shown = emptyList<String>()
        compose.waitUntil(10_000) {
            onActivity { shown = it.checkTitles() }
            shown.toSet() == titles.toSet()
        }
        assertEquals(titles.toSet(), shown.toSet())
    }

    @Test
    fun batteryProcessorsInternetAndStreaming() {
        shadowOf(setup.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        setup.logIn()
        setup.setMinimumAndroidVersion(1)
        internet(connected = true)
        phoneBattery(5, plugged = 0)

        ActivityScenario.launch<RemoteAssistActivity>(setup.appNavigationIntent()).use { scenario ->
            compose.onNodeWithText(text(R.string.ral_home_screen_button_text)).performClick()
            compose.waitUntilShown(text(R.string.ral_get_started_title))

            // The processor connects and syncs; the low phone battery keeps continue disabled.
            scenario.awaitChecks(text(R.string.ral_get_started_avoid_taking_calls_message),
                text(R.string.ral_get_started_phone_battery_too_low))
            compose.onNodeWithText(text(R.string.ral_continue)).assertIsNotEnabled()

            phoneBattery(6, plugged = BatteryManager.BATTERY_PLUGGED_AC)
            scenario.awaitChecks(text(R.string.ral_get_started_avoid_taking_calls_message),
                text(R.string.ral_get_started_phone_battery_charging))
            compose.onNodeWithText(text(R.string.ral_continue)).assertIsEnabled()

            internet(connected = false)
            scenario.awaitChecks(text(R.string.ral_get_started_avoid_taking_calls_message),
                text(R.string.ral_get_started_internet_disconnected_title),
                text(R.string.ral_get_started_phone_battery_charging))
            internet(connected = true)

            // Audio streams to the processors: coming back to the screen offers to turn it off.
            val audioManager = setup.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            shadowOf(audioManager).setOutputDevices(listOf(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HEARING_AID).build()))
            println("DEBUG devices=" + audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type.toString() + "/" + it.isSink })
            scenario.moveToState(androidx.lifecycle.Lifecycle.State.CREATED)
            scenario.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
            compose.waitUntilShown(text(R.string.ral_disable_audio_streaming_dialog_title))
            scenario.awaitChecks(text(R.string.ral_audio_streaming_disabled),
                text(R.string.ral_get_started_avoid_taking_calls_message),
                text(R.string.ral_get_started_phone_battery_charging))
            compose.onNodeWithText(text(R.string.ral_disable_audio_streaming_not_now_button_text)).performClick()
            compose.onNodeWithText(text(R.string.ral_continue)).performClick()
            compose.waitUntil(5000) {
                compose.onAllNodes(androidx.compose.ui.test.hasText(text(R.string.ral_get_started_title)))
                    .fetchSemanticsNodes().isEmpty()
            }
        }
    }
}
