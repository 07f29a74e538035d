package com.privario.sabretooth.service.job

import android.app.job.JobScheduler
import atlasserver.AtlasServer
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.clientremote.service.AppJobService
import com.privario.nucleussmart.core.jobId
import com.privario.nucleussmart.core.logIn
import com.privario.nucleussmart.core.runJob
import com.privario.sabretooth.eventually
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The push-token registration job on the app's job service: signed in, the app asks its push manager for the
 * active token, which schedules the job; the job registers the token with the cloud (the server replacement) and
 * keeps the deregistration token. Signed out, the app obsoletes the token; the job deregisters and deletes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class PushNotificationTokenRegistrationJobTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val server = AtlasServer().start(AtlasServer.APP_PORT)
    private val scheduler = app.getSystemService(JobScheduler::class.java)!!

    @After
    fun tearDown() {
        server.close()
        removeAppAnalyticsLogHandlers()
    }

    /** Runs the scheduled job on the app's job service, as the platform would. */
    private fun runScheduledJob() {
        val id = jobId(PushNotificationTokenRegistrationJob::class.java)
        eventually { scheduler.allPendingJobs.any { it.id == id } }
        scheduler.cancel(id)
        assertFalse(Robolectric.buildService(AppJobService::class.java).create().get()
            .runJob(PushNotificationTokenRegistrationJob::class.java))
    }

    @Test
    fun registersTheActiveTokenAndDeregistersObsoleteOnes() {
        val manager = app.pushNotificationManager
        app.accountManager.logIn()
        eventually { manager.tokens.blockingFirst().isNotEmpty() }
        val token = manager.tokens.blockingFirst().single().token
        runScheduledJob()

        assertEquals(AtlasServer.PushRegistration(token, "Android", "com.privario.clientremote", "ann"),
            server.pushRegistrations().single())
        val stored = manager.tokens.blockingFirst().single()
        assertTrue(stored.deregistrationToken != null && !stored.isObsolete)

        app.accountManager.logout().blockingAwait()
        eventually { manager.tokens.blockingFirst().single().isObsolete }
        runScheduledJob()

        assertTrue(server.pushRegistrations().isEmpty())
        assertTrue(manager.tokens.blockingFirst().isEmpty())
    }
}
