package com.privario.nucleussmart.core.manager

import android.app.job.JobScheduler
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import atlasserver.AtlasServer
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.clientremote.service.AppJobService
import com.privario.nucleussmart.core.bindProcessorService
import com.privario.nucleussmart.core.bluetooth
import com.privario.nucleussmart.core.jobId
import com.privario.nucleussmart.core.model.ErrorState
import com.privario.nucleussmart.core.runJob
import com.privario.nucleussmart.core.service.job.AtlasAccessibilityJob
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingErrorFragment
import com.privario.nucleussmart.onboarding.util.setOnboarding
import com.privario.nucleussmart.pairing.screen.PairingError
import com.privario.nucleussmart.pairing.ui.activity.PhysicalPresenceTestActivity
import com.privario.nucleussmart.pairing.ui.fragment.PhysicalPresenceTestFragment
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.Locus
import com.privario.spapi.SpapiServiceState
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The app's error state manager on the onboarding error page: the processor link's network error (here during the
 * physical presence test) shows the page and schedules the cloud reachability job; once the job reaches the cloud the
 * error is resolved and the page gives way to the test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ErrorStateManagerTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @Before
    fun setUp() {
        app.bindProcessorService()
        // Bluetooth on first: the manager would otherwise report it turning on, which closes the page too.
        app.bluetooth(BluetoothAdapter.STATE_ON)
        eventually { app.spapiManager.serviceStateObservable.blockingFirst() == SpapiServiceState.AVAILABLE }
    }

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun networkErrorPageClosesOnceTheReachabilityJobReachesTheCloud() {
        val jobs = Robolectric.buildService(AppJobService::class.java).create().get()
        val intent = Intent(app, PhysicalPresenceTestActivity::class.java).setOnboarding(true)
        val activity = Robolectric.buildActivity(PhysicalPresenceTestActivity::class.java, intent).setup().get()
        val fragments = activity.supportFragmentManager

        // The test reports the link's network error; the link tells the app's error states that it needs the network.
        activity.onErrorOccurred(PairingError.PptError.Network(Locus.LEFT))
        eventually { fragments.fragments.any { it is OnboardingErrorFragment } }
        fragments.fragments.filterIsInstance<OnboardingErrorFragment>().single().errorStateSubject.onNext(ErrorState.REQUIRES_NETWORK)
        val scheduler = app.getSystemService(JobScheduler::class.java)!!
        eventually { scheduler.allPendingJobs.any { it.id == jobId(AtlasAccessibilityJob::class.java) } }

        AtlasServer().start(AtlasServer.APP_PORT).use { assertFalse(jobs.runJob(AtlasAccessibilityJob::class.java)) }

        eventually { fragments.fragments.none { it is OnboardingErrorFragment } }
        assertTrue(fragments.fragments.single() is PhysicalPresenceTestFragment)
    }
}
