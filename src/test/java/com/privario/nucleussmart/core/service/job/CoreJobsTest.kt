package com.privario.nucleussmart.core.service.job

import android.app.job.JobScheduler
import atlasserver.AtlasServer
import com.privario.clientremote.App
import com.privario.clientremote.R
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.clientremote.service.AppJobService
import com.privario.nucleussmart.core.jobId
import com.privario.nucleussmart.core.runJob
import com.privario.sabretooth.eventually
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The jobs of the core on the app's job service: the remote configuration job fetches the configuration from the
 * cloud and replaces the stored one (here one that named the app obsolete); the domain upload, scheduled as the
 * app starts, ends for good when nothing waits to be uploaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class CoreJobsTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val jobs = Robolectric.buildService(AppJobService::class.java).create().get()

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun remoteConfigurationJobTakesTheCloudsConfiguration() {
        val configurations = app.atlasConfigurationManager
        configurations.processRemoteResponse("""{"${AtlasServer.APP_VERSION}": {"atlas_url": "${app.getString(R.string.url_atlas)}", "obsolete": true}}""")
        eventually { configurations.atlasConfigObservable.blockingFirst().isObsolete }

        AtlasServer().start(AtlasServer.APP_PORT).use { assertFalse(jobs.runJob(CheckRemoteConfigJob::class.java)) }
        eventually { !configurations.atlasConfigObservable.blockingFirst().isObsolete }
    }

    @Test
    fun domainUploadScheduledAtStartEndsWhenNothingWaits() {
        val scheduler = app.getSystemService(JobScheduler::class.java)!!
        assertTrue(scheduler.allPendingJobs.any { it.id == jobId(DomainUploadJob::class.java) })

        assertFalse(jobs.runJob(DomainUploadJob::class.java))
    }
}
