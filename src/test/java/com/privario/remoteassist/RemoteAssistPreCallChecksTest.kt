/*
 * A Compose test in demo mode of the pre-call checks that RemoteAssistActivity lists. It takes the
 * demo graph's phone battery subject and its virtual network connectivity, and changes both by
 * pushing new states. The shown checks are read by binding every adapter position into a fresh
 * view holder and collecting each row's title. awaitChecks polls those titles until they equal an
 * expected set. The battery state is set before launch, and each later change is followed by a
 * wait for the list and a check of whether continue is enabled.
 */
package com.privario.remoteassist

import android.Manifest
import android.app.Activity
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
import com.privario.clientremote.App
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.ui.activity.RemoteAssistActivity
import com.privario.sabretooth.model.PhoneBatteryLevel
import com.privario.sabretooth.model.PhoneBatteryState
import com.privario.sabretooth.model.PhoneBatteryStatus
import com.privario.sabretooth.model.PhoneChargingType
import com.privario.sabretooth.util.VirtualNetworkConnectivity
import com.privario.sabretooth.util.getSabretoothComponent
import io.reactivex.subjects.BehaviorSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * In demo mode (the simulated processors): the pre-call checks list the phone battery (a low
 * battery blocks continue until the phone charges), the processors until they are connected, and the
 * internet connection.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RemoteAssistPreCallChecksTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val setup = RemoteAssistSetup()

    @After
    fun tearDown() = setup.close()

    private fun text(id: Int) = setup.app.getString(id)

    // Demo mode's phone battery (a subject that the demo graph starts full) and its network.
    private val demo = setup.app.getSabretoothComponent(true)
    /**
     * The cast holds only because the demo graph hands out a BehaviorSubject. A BehaviorSubject
     * replays its latest value to new subscribers, so a state pushed before launch still reaches
     * the screen when it subscribes.
     */
    @Suppress("UNCHECKED_CAST")
    private val phoneBattery = demo.providePhoneBatteryStateObservable() as BehaviorSubject<PhoneBatteryState>
    /**
     * Setting hasConnection on this object is how the test takes the phone on and off line.
     */
    private val network = demo.provideNetworkConnectivity() as VirtualNetworkConnectivity

    /**
     * The low flag is percent < 15. For example, phoneBattery(6, charging = true) gives
     * AC_ADAPTER, CHARGING and low = true, so only the charging state tells it apart from
     * phoneBattery(5, charging = false).
     */
    private fun phoneBattery(percent: Int, charging: Boolean) = phoneBattery.onNext(PhoneBatteryState(
        if (charging) PhoneChargingType.AC_ADAPTER else PhoneChargingType.NOT_CHARGING, PhoneBatteryLevel(percent, 100),
        if (charging) PhoneBatteryStatus.CHARGING else PhoneBatteryStatus.DISCHARGING, percent < 15))

    /** The titles of the checks as the list shows them. */
    private fun Activity.checkTitles(): List<String> {
        // Walks the view tree depth first and collects every RecyclerView; a view that is neither
        // a RecyclerView nor a ViewGroup adds nothing.
        fun View.recyclers(): List<RecyclerView> = when (this) {
            is RecyclerView -> listOf(this)
            is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).recyclers() }
            else -> emptyList()
        }
        // single() fails if the screen holds no list or more than one.
        val recycler = window.decorView.recyclers().single()
        @Suppress("UNCHECKED_CAST")
        val adapter = recycler.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Each position is bound into a new holder of its own view type, so every item's title is
        // read, including rows not laid out on screen.
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            // Every row layout must contain txt_title; a row without it fails the test here.
            holder.itemView.findViewById<TextView>(R.id.txt_title)!!.text.toString()
        }
    }

    /**
     * The comparison is by set, so neither the order of the titles nor any duplicate is checked.
     */
    private fun ActivityScenario<RemoteAssistActivity>.awaitChecks(vararg titles: String) {
        var shown = emptyList<String>()
        // Each poll reads the titles on the main thread through onActivity; after 10 seconds
        // without a match waitUntil throws and the test fails.
        compose.waitUntil(10_000) {
            onActivity { shown = it.checkTitles() }
            shown.toSet() == titles.toSet()
        }
        assertEquals(titles.toSet(), shown.toSet())
    }

    @Test
    fun batteryProcessorsAndInternet() {
        // Both permissions are granted up front, so no permission request stands between the home
        // button and the pre-call checks.
        shadowOf(setup.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        setup.setMinimumAndroidVersion(1, demo = true)
        // At 5% and not charging, the battery check shows as too low.
        phoneBattery(5, charging = false)

        ActivityScenario.launch<RemoteAssistActivity>(setup.appNavigationIntent(demo = true)).use { scenario ->
            compose.onNodeWithText(text(R.string.ral_home_screen_button_text)).performClick()
            compose.waitUntilShown(text(R.string.ral_get_started_title))

            // The simulated processor connects and syncs; the low phone battery keeps continue disabled.
            scenario.awaitChecks(text(R.string.ral_get_started_avoid_taking_calls_message),
                text(R.string.ral_get_started_phone_battery_too_low))
            compose.onNodeWithText(text(R.string.ral_continue)).assertIsNotEnabled()

            // At 6% and charging the low flag stays true, yet the list shows the charging message
            // and continue becomes enabled.
            phoneBattery(6, charging = true)
            scenario.awaitChecks(text(R.string.ral_get_started_avoid_taking_calls_message),
                text(R.string.ral_get_started_phone_battery_charging))
            compose.onNodeWithText(text(R.string.ral_continue)).assertIsEnabled()

            // Losing the connection adds the internet check, and the battery check stays listed.
            network.hasConnection = false
            scenario.awaitChecks(text(R.string.ral_get_started_avoid_taking_calls_message),
                text(R.string.ral_get_started_internet_disconnected_title),
                text(R.string.ral_get_started_phone_battery_charging))
            // Restoring the connection removes the internet check again.
            network.hasConnection = true
            scenario.awaitChecks(text(R.string.ral_get_started_avoid_taking_calls_message),
                text(R.string.ral_get_started_phone_battery_charging))
        }
    }
}
