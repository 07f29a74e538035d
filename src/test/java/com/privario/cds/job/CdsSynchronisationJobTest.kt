package com.privario.cds.job

import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.os.PersistableBundle
import com.privario.cdm.CDMClinicalDataSyncSetting
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRecipientHearingGoals
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cds.Cds
import com.privario.cds.CdsIdentifier
import com.privario.cds.CdsSynchronisationScheduler
import com.privario.cds.CdsTestSetup
import com.privario.cds.settings.setDataSyncConsent
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.service.BaseJobService
import com.privario.sabretooth.service.ServiceJobId
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.service.job.ServiceJob
import com.privario.sabretooth.util.JobServiceProvider
import io.reactivex.subjects.BehaviorSubject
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
import java.util.UUID

/**
 * The background sync jobs as the app's job service runs them: a one-time sync scheduled through
 * Cds runs as a CdsSynchronisationJob and replicates with the cloud server replacement; in the
 * background the store schedules the hourly job, in the foreground it cancels it and syncs continuously.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CdsSynchronisationJobTest.JobApp::class)
class CdsSynchronisationJobTest {

    class JobApp : Application(), JobServiceProvider<JobsService> {
        override val jobServiceClass = JobsService::class.java
        override fun <T : ServiceJob> getServiceJobId(clazz: Class<T>, id: ServiceJobSubTaskId) =
            BaseJobService.getServiceJobId(clazz, id)
    }

    /** A job service built the way the app's job service builds the sync job. */
    class JobsService : BaseJobService() {
        override fun createJob(params: JobParameters): ServiceJob? =
            if (getJobClass(ServiceJobId(params.jobId)) == CdsSynchronisationJob::class.java) CdsSynchronisationJob(this, cds) else null

        companion object {
            lateinit var cds: Cds

            init {
                registerJob(CdsSynchronisationJob::class.java)
            }
        }
    }

    private val applicationState = BehaviorSubject.create<ApplicationState>()
    private val setup = CdsTestSetup(applicationState = applicationState)
    private val server = setup.atlas.server
    private val scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler::class.java)!!

    @After
    fun tearDown() {
        applicationState.onNext(ApplicationState.DEFAULT_STATE)
        server.close()
    }

    @Test
    fun oneTimeJobSyncsHourlyJobRunsInTheBackgroundAndTheForegroundSyncsContinuously() {
        setup.atlas.logIn("ann")
        JobsService.cds = setup.cds
        val instance = setup.open()
        instance.setDataSyncConsent(true).blockingAwait()

        setup.cds.scheduleOneTimeSync(CdsSynchronisationScheduler.Trigger.DATA_LOG_SAVED)
        val oneTime = scheduler.allPendingJobs.single()
        assertFalse(oneTime.isPeriodic)
        val service = Robolectric.buildService(JobsService::class.java).create().get()
        assertTrue(service.onStartJob(jobParameters(oneTime)))
        eventually { shadowOf(service).isJobFinished }
        assertFalse(shadowOf(service).isRescheduleNeeded)
        val setting = CDMOwnedIdentifier(setup.owner, CDMStaticIdentifiers.Singletons.SETTING_CLINICAL_DATA_SYNC)
        val pushed = instance.get(setting, CDMClinicalDataSyncSetting.SCHEMA).blockingGet()
        assertEquals(true, server.document("ann", CdsIdentifier.fromEntity(pushed).toDocumentName())!!.body["enabled"])

        applicationState.onNext(ApplicationState.DEFAULT_STATE)
        eventually { scheduler.allPendingJobs.any { it.isPeriodic } }
        assertEquals(CdsSynchronisationScheduler.JOB_REPEAT_MILLIS, scheduler.allPendingJobs.single { it.isPeriodic }.intervalMillis)

        applicationState.onNext(ApplicationState(true, null, 1))
        eventually { scheduler.allPendingJobs.none { it.isPeriodic } }
        val other = CDMRootIdentifier<CDMIdentifiableEntity>(UUID.randomUUID())
        val clinicGoals = CDMRecipientHearingGoals(300, other, CDMStaticIdentifiers.Singletons.HEARING_GOALS)
        server.putDocument("ann", CdsIdentifier.fromEntity(clinicGoals).toDocumentName(), clinicGoals.toJson() - CdsIdentifier.IDENTIFIER_KEYS)
        eventually {
            instance.get(CDMOwnedIdentifier(other, CDMStaticIdentifiers.Singletons.HEARING_GOALS), CDMRecipientHearingGoals.SCHEMA)
                .blockingGet() != null
        }
    }

    private fun jobParameters(job: JobInfo): JobParameters {
        // The platform creates these for a job run, with the job's id and extras; its constructor is hidden.
        val constructor = JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
        var idSet = false
        val arguments = constructor.parameterTypes.map { type ->
            when (type) {
                Int::class.javaPrimitiveType -> if (!idSet) job.id.also { idSet = true } else 0
                PersistableBundle::class.java -> job.extras
                Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        }
        return constructor.newInstance(*arguments.toTypedArray()) as JobParameters
    }
}
