/*
 * Puts one firmware version with markdown notes into the demo graph's update store for every
 * locus. It connects the demo processor service and waits up to ten seconds for the left side to
 * report SYNCED. It then starts the release notes screen from a plain activity and waits until
 * that screen holds a document fragment.
 */
package com.privario.nucleussmart.core.ui.activity

import android.app.Activity
import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.atlas.model.FirmwareReleaseNotes_1_0
import com.privario.cdm.CDMString
import com.privario.clientremote.App
import com.privario.clientremote.di.MainAppComponent
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.nextStarted
import com.privario.nucleussmart.core.ui.fragment.DocumentViewFragment
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.sabretooth.demo.setDemoMode
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SyncState
import com.privario.wfu.data.FirmwareUpdateStateDao
import com.privario.wfu.util.FirmwareUpdateVersionInfo
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The firmware release notes screen (demo mode): the notes stored with the update waiting for the connected
 * processors are shown as a document.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class FirmwareReleaseNotesActivityTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun showsTheWaitingUpdatesNotes() {
        val app = RuntimeEnvironment.getApplication() as App
        val component = app.getComponent<MainAppComponent>(ComponentKey.Demo, true)!!
        // The demo graph's firmware update store, which no accessor of the graph hands out.
        @Suppress("UNCHECKED_CAST")
        val updates = (component.javaClass.getDeclaredField("provideFirmwareUpdateStateDaoProvider")
            .apply { isAccessible = true }.get(component) as Provider<FirmwareUpdateStateDao>).get()
        val version = DeviceFirmwareVersion_1_0("b1", "release", 1, "hw", 2, 0, 14, 1, 1, 0)
        val notes = FirmwareReleaseNotes_1_0(CDMString(en = "# New programs"), "text/markdown")
        // Every locus gets the same info, so whichever side the screen reads, it finds the notes;
        // blockingAwait finishes each write before the connect below.
        Locus.values().forEach { updates.setFirmwareUpdateVersionInfo(it, FirmwareUpdateVersionInfo(version, notes)).blockingAwait() }
        val connector = component.provideBasicSpapiService()
        connector.connect()
        // Waiting for SYNCED before opening the screen lets it find the connected processors'
        // waiting update; the timeout fails the test after ten seconds instead of hanging.
        connector.service.blockingGet().connectors.left.syncState
            .filter { it == SyncState.SYNCED }.timeout(10, TimeUnit.SECONDS).blockingFirst()

        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        FirmwareReleaseNotesActivity.start(home)
        // start only records the intent on the plain activity; demo mode is added to that intent
        // before the screen is built from it.
        val intent = home.nextStarted().setDemoMode(true)
        val activity = Robolectric.buildActivity(FirmwareReleaseNotesActivity::class.java, intent).setup().get()

        eventually { activity.supportFragmentManager.fragments.any { it is DocumentViewFragment } }
    }
}
