/*
 * Schedules CDS synchronisation through Android's JobScheduler, as either one-time syncs or a
 * periodic sync, each keyed by a job id derived from the job type's taskId. The shared schedule
 * helper skips any job whose id is already pending, and stopRepeating cancels the periodic job by
 * that same id.
 */
package com.privario.cds.job

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import com.privario.cds.CdsSynchronisationScheduler
import com.privario.cds.CdsSynchronisationScheduler.Companion.JOB_REPEAT_MILLIS
import com.privario.cds.CdsSynchronisationScheduler.Trigger
import com.privario.common.util.SLog
import com.privario.sabretooth.util.jobSchedulerService
import com.privario.sabretooth.util.jobServiceName
import com.privario.sabretooth.util.getServiceJob

/**
 * Schedules CDS synchronisation jobs using a [JobScheduler].
 */
class CdsJobServiceSynchronisationScheduler(
        private val context: Context
) : CdsSynchronisationScheduler {

    private fun schedule(
            context: Context,
            jobType: JobType,
            trigger: Trigger?,
            additionalJobInfo: (JobInfo.Builder.() -> JobInfo.Builder) = { this }
    ) {
        // The id depends only on the job class and taskId, so every call for one type yields the
        // same id, which the pending check below relies on.
        val jobId = context.getServiceJob(CdsSynchronisationJob::class.java, jobType.taskId)
        val description = getDescription(jobId.value, jobType)
        val triggerMessage = trigger?.let { " Trigger: %s".format(it.value) }
        SLog.i("CDS: Sync job: Scheduling %s replication job.%s", description, triggerMessage.orEmpty())

        // When the scheduler service is unavailable, the request is only logged and nothing is
        // scheduled.
        val jobScheduler = context.jobSchedulerService ?: return

        // A one-time sync requested while another is still pending is dropped, not queued, even
        // when its trigger differs.
        val jobAlreadyScheduled = jobScheduler.allPendingJobs.any { it.id == jobId.value }
        if (jobAlreadyScheduled) {
            SLog.i("CDS: Sync job: %s replication job already scheduled", description)
            return
        }

        // additionalJobInfo runs after the common settings, so it can add to or override them; by
        // default it returns the builder unchanged.
        jobScheduler.schedule(
                JobInfo.Builder(jobId.value, context.jobServiceName)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setBackoffCriteria(JobInfo.DEFAULT_INITIAL_BACKOFF_MILLIS, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                        .setExtras(CdsSynchronisationJob.createExtras(description))
                        .additionalJobInfo()
                        .build()
        )
    }

    override fun scheduleOneTimeSync(trigger: Trigger) {
        schedule(context, JobType.ONE_TIME, trigger)
    }

    override fun scheduleRepeating() {
        schedule(context, JobType.REPEATING, null) {
            setPeriodic(JOB_REPEAT_MILLIS)
        }
    }

    override fun stopRepeating() {
        val jobId = context.getServiceJob(CdsSynchronisationJob::class.java, JobType.REPEATING.taskId)
        SLog.i("CDS: Sync job: Cancelling %s job", getDescription(jobId.value, JobType.REPEATING))
        val jobScheduler = context.jobSchedulerService ?: return
        jobScheduler.cancel(jobId.value)
    }

}

/**
 * Writes the job type's description followed by the numeric job id in parentheses.
 */
private fun getDescription(serviceJobId: Int, jobType: JobType): String =
        "%s (%s)".format(jobType.description, serviceJobId)
