package com.privario.sabretooth.service.job

import android.app.Application
import android.app.job.JobParameters
import android.app.job.JobScheduler
import androidx.room.Room
import atlasserver.AtlasServer
import com.privario.atlas.AtlasTestSetup
import com.privario.atlas.notifications.PushNotificationsManager
import com.privario.atlas.notifications.RetrofitAtlasPushNotificationsManager
import com.privario.sabretooth.awaitIdling
import com.privario.sabretooth.data.disk.PushNotificationDatabase
import com.privario.sabretooth.eventually
import com.privario.sabretooth.manager.notification.DefaultPushNotificationManager
import com.privario.sabretooth.manager.notification.PushNotificationManager
import com.privario.sabretooth.service.BaseJobService
import com.privario.sabretooth.service.ServiceJobId
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.service.google.notification.FirebasePushNotificationsService
import com.privario.sabretooth.util.JobServiceProvider
import com.privario.sabretooth.util.RealFrameworkDependency
import com.privario.sabretooth.util.RealNetworkConnectivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The job-scheduler framework and the push-token registration job: the push manager schedules the
 * job under the id its job service provider gives it, the job service creates the job for that id,
 * and the job registers the active token with the cloud (the server replacement), keeps the
 * deregistration token, and later deregisters and deletes an obsolete token.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PushNotificationTokenRegistrationJobTest.JobApp::class)
class PushNotificationTokenRegistrationJobTest {

    class JobApp : Application(), JobServiceProvider<JobsService> {
        override val jobServiceClass = JobsService::class.java
        override fun <T : ServiceJob> getServiceJobId(clazz: Class<T>, id: ServiceJobSubTaskId) =
            BaseJobService.getServiceJobId(clazz, id)
    }

    /** A job service built the way the app's job service is: one branch per registered job class. */
    class JobsService : BaseJobService() {
        override fun createJob(params: JobParameters): ServiceJob? =
            when (getJobClass(ServiceJobId(params.jobId))) {
                PushNotificationTokenRegistrationJob::class.java ->
                    PushNotificationTokenRegistrationJob(this, pushNotificationManager, pushNotificationsManager)
                else -> null
            }

        companion object {
            lateinit var pushNotificationManager: PushNotificationManager
            lateinit var pushNotificationsManager: PushNotificationsManager

            init {
                registerJob(PushNotificationTokenRegistrationJob::class.java)
            }
        }
    }

    private val app = RuntimeEnvironment.getApplication() as JobApp
    private val setup = AtlasTestSetup()
    private val server: AtlasServer = setup.server
    private val database = Room.inMemoryDatabaseBuilder(app, PushNotificationDatabase::class.java).build()
    private val dao = database.pushNotificationDao()

    @After
    fun tearDown() {
        database.close()
        server.close()
    }

    private fun runScheduledJob(): JobsService {
        val scheduler = app.getSystemService(JobScheduler::class.java)!!
        val pending = scheduler.allPendingJobs.single()
        assertEquals(JobsService::class.java.name, pending.service.className)
        val service = Robolectric.buildService(JobsService::class.java).create().get()
        assertTrue(service.onStartJob(jobParameters(pending.id)))
        eventually { shadowOf(service).isJobFinished }
        assertFalse(shadowOf(service).isRescheduleNeeded)
        return service
    }

    @Test
    fun registersTheActiveTokenAndDeregistersObsoleteOnes() {
        setup.logIn()
        JobsService.pushNotificationsManager = RetrofitAtlasPushNotificationsManager(setup.atlas, "com.privario.clientremote", null)
        val manager = DefaultPushNotificationManager(
            dao, FirebasePushNotificationsService, RealNetworkConnectivity(app, setup.atlas), RealFrameworkDependency()
        ) { PushNotificationTokenRegistrationJob.schedule(app) }
        JobsService.pushNotificationManager = manager

        val token = manager.getActiveToken(true).awaitIdling()!!.token
        runScheduledJob()

        val registration = server.pushRegistrations().single()
        assertEquals(AtlasServer.PushRegistration(token, "Android", "com.privario.clientremote", "ann"), registration)
        val stored = manager.tokens.blockingFirst().single()
        assertTrue(stored.deregistrationToken != null && !stored.isObsolete)

        manager.obsoleteCurrentToken().awaitIdling()
        runScheduledJob()

        assertTrue(server.pushRegistrations().isEmpty())
        assertTrue(manager.tokens.blockingFirst().isEmpty())
    }

    private fun jobParameters(jobId: Int): JobParameters {
        // The platform creates these for a job run; its constructor is hidden.
        val constructor = JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
        var idSet = false
        val arguments = constructor.parameterTypes.map { type ->
            when (type) {
                Int::class.javaPrimitiveType -> if (!idSet) jobId.also { idSet = true } else 0
                Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        }
        return constructor.newInstance(*arguments.toTypedArray()) as JobParameters
    }
}
