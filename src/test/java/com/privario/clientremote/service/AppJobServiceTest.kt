/*
 * The job service is created through Robolectric, so its onCreate has run before any job is built.
 * Each job class is turned into the platform job id with sub-task 0, a JobParameters carrying that
 * id is built by reflection, and the service's non-public createJob maps it back to a job. The
 * migration job is then started through onStartJob, and the service's shadow reports whether
 * jobFinished was called and whether a reschedule was asked for.
 */
package com.privario.clientremote.service

import android.app.job.JobParameters
import com.privario.cds.job.CdsSynchronisationJob
import com.privario.clientremote.App
import com.privario.clientremote.service.job.DataLogsMigrationJob
import com.privario.nucleussmart.core.service.job.AtlasAccessibilityJob
import com.privario.nucleussmart.core.service.job.CheckRemoteConfigJob
import com.privario.nucleussmart.core.service.job.DomainUploadJob
import com.privario.sabretooth.eventually
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.service.job.PushNotificationTokenRegistrationJob
import com.privario.sabretooth.service.job.ServiceJob
import com.privario.wfu.job.FirmwareDownloadJob
import com.privario.wfu.job.FirmwareUpdateCheckJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The job service of the app: injected from the real graph, it builds each of its eight registered jobs from the
 * platform's job id, and runs them (here the data-log migration, which with no old database finishes at once).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppJobServiceTest {

    private val service = Robolectric.buildService(AppJobService::class.java).create().get()

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun buildsEachRegisteredJobFromItsIdAndRunsIt() {
        val jobs = listOf(
            AtlasAccessibilityJob::class.java, FirmwareUpdateCheckJob::class.java, FirmwareDownloadJob::class.java,
            CheckRemoteConfigJob::class.java, CdsSynchronisationJob::class.java, DataLogsMigrationJob::class.java,
            DomainUploadJob::class.java, PushNotificationTokenRegistrationJob::class.java
        )
        // createJob is not public, so it is reached by reflection; the exact class check fails on
        // a null result as well as on a wrong class.
        val createJob = AppJobService::class.java.getDeclaredMethod("createJob", JobParameters::class.java)
            .apply { isAccessible = true }
        jobs.forEach { clazz ->
            val job = createJob.invoke(service, jobParameters(id(clazz))) as ServiceJob?
            assertEquals(clazz, job?.javaClass)
        }

        // True means the job is still working after onStartJob returns, so its end is awaited
        // through the shadow.
        assertTrue(service.onStartJob(jobParameters(id(DataLogsMigrationJob::class.java))))
        eventually { shadowOf(service).isJobFinished }
        // The migration ended without asking to be rescheduled.
        assertFalse(shadowOf(service).isRescheduleNeeded)
    }

    private fun id(clazz: Class<out ServiceJob>) = AppJobService.getServiceJobId(clazz, ServiceJobSubTaskId(0)).value

    /**
     * Takes the constructor with the most parameters; the first int gets the job id and any later
     * int 0, booleans are false and every other type null. For example, a constructor taking (int,
     * bundle, boolean, int) with id 7 gets 7, null, false, 0.
     */
    private fun jobParameters(jobId: Int): JobParameters {
        // The platform creates these for a job run; its constructor is hidden.
        val constructor = JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
        // Keeps the job id on the first int parameter only.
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
