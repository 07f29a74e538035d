package com.privario.clientremote

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import com.privario.cds.CdsComponent
import com.privario.clientremote.di.DemoAppComponent
import com.privario.clientremote.di.MainAppComponent
import com.privario.clientremote.service.job.DataLogsMigrationJob
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.sabretooth.di.SabretoothComponent
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.util.jobSchedulerService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The app's start as Android runs it: the manifest's Application (`App`) is created and its onCreate runs whole,
 * then the launcher opens. Its component provider hands every part the real graph, or the demo graph in demo
 * mode, and drops the demo graph when memory runs low outside demo mode.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun startRunsWholeAndTheLauncherOpens() {
        // onCreate ran to its end: the start-up jobs are scheduled and the remote check was told to start.
        val pending = app.jobSchedulerService!!.allPendingJobs.map { it.id }
        assertTrue(app.getServiceJobId(DataLogsMigrationJob::class.java, ServiceJobSubTaskId(0)).value in pending)
        assertTrue(pending.size >= 2)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.privario.intent.action.INITIALIZE_REMOTE_CHECK" })

        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name
        val splash = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), launcher.setClassName(app, name))
            .setup().get()
        assertFalse(splash.isFinishing)
    }

    @Test
    fun demoGraphIsBuiltOnDemandAndReleasedWhenMemoryRunsLowOutsideDemoMode() {
        val real = app.getComponent<MainAppComponent>(SabretoothComponent::class, false)!!
        assertSame(real, app.getComponent<MainAppComponent>(CdsComponent::class, false))
        assertSame(real, app.getComponent<MainAppComponent>(ComponentKey.Real, false))
        assertFalse(real is DemoAppComponent)

        val demo = app.getComponent<MainAppComponent>(SabretoothComponent::class, true)!!
        assertNotSame(real, demo)
        assertTrue(demo is DemoAppComponent)
        assertSame(demo, app.getComponent<MainAppComponent>(ComponentKey.Demo, true))

        // No demo screen is on top: the demo graph goes when the app is listed for the low-memory killer.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND)
        val next = app.getComponent<MainAppComponent>(SabretoothComponent::class, true)!!
        assertNotSame(demo, next)
        assertTrue(next is DemoAppComponent)
    }
}
