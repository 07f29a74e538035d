/*
 * Drives the sync jobs under App, against a real AtlasServer on the app's port and Robolectric's
 * JobScheduler. The steps run in order: log in a recipient and give consent, run the one-time job
 * by hand through AppJobService, then open SplashActivity. eventually polls wherever scheduling or
 * syncing happens asynchronously. tearDown closes the server and removes the analytics log
 * handlers.
 */
package com.privario.cds.job

import android.app.job.JobScheduler
import atlasserver.AtlasServer
import com.privario.cdm.CDMClinicalDataSyncSetting
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRecipientHearingGoals
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cds.CdsIdentifier
import com.privario.cds.CdsSynchronisationScheduler
import com.privario.cds.getCdsComponent
import com.privario.cds.settings.setDataSyncConsent
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.clientremote.service.AppJobService
import com.privario.nucleussmart.core.jobId
import com.privario.nucleussmart.core.logInRecipient
import com.privario.nucleussmart.core.runJob
import com.privario.nucleussmart.welcome.ui.activity.SplashActivity
import com.privario.sabretooth.eventually
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.UUID

/**
 * The background sync jobs on the app's job service and store: with no screen open the store schedules the
 * hourly job; a one-time sync scheduled through Cds runs as a CdsSynchronisationJob and replicates with the cloud
 * server replacement; once a screen of the app opens, the store cancels the hourly job and syncs continuously.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class CdsSynchronisationJobTest {

    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Started for each test object and closed in tearDown.
     */
    private val server = AtlasServer().start(AtlasServer.APP_PORT)
    /**
     * Robolectric's JobScheduler keeps the scheduled jobs, so the test can inspect allPendingJobs.
     */
    private val scheduler = app.getSystemService(JobScheduler::class.java)!!

    @After
    fun tearDown() {
        server.close()
        removeAppAnalyticsLogHandlers()
    }

    @Test
    fun oneTimeJobSyncsHourlyJobRunsInTheBackgroundAndTheForegroundSyncsContinuously() {
        val personId = UUID.randomUUID()
        app.logInRecipient(personId)
        val cds = app.getCdsComponent(false)!!.provideCds()
        val instance = cds.maybeInstance().blockingGet()
        // Scheduling follows the consent asynchronously, hence the polling before the periodic job
        // is checked.
        instance.setDataSyncConsent(true).blockingAwait()
        eventually { scheduler.allPendingJobs.any { it.isPeriodic } }
        // Exactly one periodic job must exist, and its interval must be JOB_REPEAT_MILLIS.
        assertEquals(CdsSynchronisationScheduler.JOB_REPEAT_MILLIS, scheduler.allPendingJobs.single { it.isPeriodic }.intervalMillis)

        cds.scheduleOneTimeSync(CdsSynchronisationScheduler.Trigger.DATA_LOG_SAVED)
        // The one-time job is found by the id derived from the CdsSynchronisationJob class.
        val oneTime = scheduler.allPendingJobs.single { it.id == jobId(CdsSynchronisationJob::class.java) }
        assertFalse(oneTime.isPeriodic)
        // The job runs synchronously on a freshly created service, so its push has finished before
        // the checks below.
        assertFalse(Robolectric.buildService(AppJobService::class.java).create().get().runJob(oneTime))
        // The setting belongs to the person that logInRecipient logged in.
        val setting = CDMOwnedIdentifier(CDMRootIdentifier<CDMIdentifiableEntity>(personId), CDMStaticIdentifiers.Singletons.SETTING_CLINICAL_DATA_SYNC)
        val pushed = instance.get(setting, CDMClinicalDataSyncSetting.SCHEMA).blockingGet()
        // The pushed setting is found under "ann" on the server with enabled set to true.
        assertEquals(true, server.document("ann", CdsIdentifier.fromEntity(pushed).toDocumentName())!!.body["enabled"])

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Opening a screen must remove the periodic job.
        eventually { scheduler.allPendingJobs.none { it.isPeriodic } }
        val other = CDMRootIdentifier<CDMIdentifiableEntity>(UUID.randomUUID())
        val clinicGoals = CDMRecipientHearingGoals(300, other, CDMStaticIdentifiers.Singletons.HEARING_GOALS)
        // The document is added only after the foreground starts, and no job is run by hand.
        server.putDocument("ann", CdsIdentifier.fromEntity(clinicGoals).toDocumentName(), clinicGoals.toJson() - CdsIdentifier.IDENTIFIER_KEYS)
        // It reaches the local store only through continuous sync, so polling waits for the pulled
        // goals.
        eventually {
            instance.get(CDMOwnedIdentifier(other, CDMStaticIdentifiers.Singletons.HEARING_GOALS), CDMRecipientHearingGoals.SCHEMA)
                .blockingGet() != null
        }
    }
}
