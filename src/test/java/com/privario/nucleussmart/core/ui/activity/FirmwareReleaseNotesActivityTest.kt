package com.privario.nucleussmart.core.ui.activity

import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.atlas.model.FirmwareReleaseNotes_1_0
import com.privario.cdm.CDMString
import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.baseConnector
import com.privario.nucleussmart.core.di.NsaCoreComponent
import com.privario.nucleussmart.core.screen.FirmwareReleaseNotes
import com.privario.nucleussmart.core.ui.fragment.DocumentViewFragment
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SyncState
import com.privario.wfu.data.MemoryFirmwareUpdateDao
import com.privario.wfu.util.FirmwareUpdateVersionInfo
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The firmware release notes screen: the notes stored with the update waiting for the connected
 * processor are shown as a document.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class FirmwareReleaseNotesActivityTest {

    private val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
    private val demo = DemoFramework(app)

    @After
    fun tearDown() = demo.stop()

    @Test
    fun showsTheWaitingUpdatesNotes() {
        val updates = MemoryFirmwareUpdateDao()
        val version = DeviceFirmwareVersion_1_0("b1", "release", 1, "hw", 2, 0, 14, 1, 1, 0)
        val notes = FirmwareReleaseNotes_1_0(CDMString(en = "# New programs"), "text/markdown")
        Locus.values().forEach { updates.setFirmwareUpdateVersionInfo(it, FirmwareUpdateVersionInfo(version, notes)).blockingAwait() }
        demo.connector.connect()
        demo.connector.service.blockingGet().connectors.left.syncState
            .filter { it == SyncState.SYNCED }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        app.serve(NsaCoreComponent::class.java)
        app.provide { FirmwareReleaseNotes.Presenter(demo.baseConnector, updates) }

        val activity = Robolectric.buildActivity(FirmwareReleaseNotesActivity::class.java).setup().get()

        eventually { activity.supportFragmentManager.fragments.any { it is DocumentViewFragment } }
    }
}
