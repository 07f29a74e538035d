package com.privario.remotecheck

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.privario.clientremote.App
import com.privario.sabretooth.demo.setDemoMode
import com.privario.sabretooth.util.getSabretoothComponent
import com.privario.spapi.`val`.StatusBatteryChargeVal
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What a remote check or counselling test starts from, and waits on the screens that load in the background. */
object RemoteCheckRun {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** AppNavigation.onOpenRemoteCheckDemo: the activity by its class name, with the demo flag. */
    fun remoteCheckIntent(demo: Boolean = true): Intent = Intent()
        .setComponent(ComponentName(app, "com.privario.remotecheck.ui.activity.RemoteCheckActivity"))
        .setDemoMode(demo)

    /** AppNavigation.onOpenRemoteCounselling: the activity by its class name, in the caller's mode. */
    fun remoteCounsellingIntent(demo: Boolean = true): Intent = Intent()
        .setComponent(ComponentName(app, "com.privario.remotecounselling.ui.activity.RemoteCounsellingActivity"))
        .setDemoMode(demo)

    /**
     * Connects the simulated processors (of App's demo graph) that the start checks look at, and waits until
     * they are synced (the progress list opens an activity that uses them only then). Their battery
     * charge reads 0 % there (the simulated battery's charge does not reach the connector), which the start
     * checks refuse; this reports 80 % for them, as a charged processor would.
     */
    fun connectProcessors() {
        val connector = app.getSabretoothComponent(true).provideBasicSpapiService()
        connector.connect()
        waitUntil("the simulated processor synced", 30_000) {
            connector.service.blockingGet().usableConnectors.let { it.isNotEmpty() && it.all { processor -> processor.isSynced } }
        }
        connector.service.blockingGet().usableConnectors.forEach { it.batteryCharge.onNext(StatusBatteryChargeVal(80L)) }
    }

    /** Runs the main looper until [condition] holds (the screens load on background threads). */
    fun waitUntil(what: String, timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // Advances the main looper's clock too, so delayed posts and layout frames run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** The fragments that are added and visible, nested ones included. */
    fun FragmentActivity.visibleFragments(): List<Fragment> {
        fun Fragment.withChildren(): List<Fragment> =
            listOf(this) + childFragmentManager.fragments.filter { it.isAdded && it.isVisible }.flatMap { it.withChildren() }
        return supportFragmentManager.fragments.filter { it.isAdded && it.isVisible }.flatMap { it.withChildren() }
    }

    /** The texts of the shown text views of the activity's window. */
    fun Activity.visibleTexts(): List<String> {
        fun View.texts(): List<String> = when {
            !isShown -> emptyList()
            this is TextView -> listOf(text.toString())
            this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
            else -> emptyList()
        }
        return window.decorView.texts()
    }
}
