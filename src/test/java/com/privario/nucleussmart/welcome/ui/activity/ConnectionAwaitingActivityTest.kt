/*
 * Builds the waiting screen from the intent that AppNavigation starts for onSyncingConfiguration,
 * switched to demo mode, and checks that once set up it starts HomeActivity.
 */
package com.privario.nucleussmart.welcome.ui.activity

import android.app.Activity
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.clientremote.util.AppNavigation
import com.privario.nucleussmart.controls.ui.activity.HomeActivity
import com.privario.nucleussmart.core.nextStarted
import com.privario.sabretooth.demo.setDemoMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Waiting for the configuration sync (demo mode): once the paired processors are synced and usable, the
 * screen opens the controls home.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ConnectionAwaitingActivityTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun syncedProcessorsOpenHome() {
        // A plain Activity serves only as a host whose started intent can be captured.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        with(AppNavigation) { host.onSyncingConfiguration() }
        // Demo mode is set on the captured intent rather than on one built by hand, so the screen
        // receives whatever the navigation put into it.
        val intent = host.nextStarted().setDemoMode(true)

        val activity = Robolectric.buildActivity(ConnectionAwaitingActivity::class.java, intent).setup().get()

        assertEquals(HomeActivity::class.java.name, activity.nextStarted().component!!.className)
    }
}
