/*
 * Uploads one pending domain item per job run and tells the job service whether to run again.
 * onStartJob subscribes to the manager's upload on the io scheduler and turns each outcome into
 * one notifyJobFinished call. The flag passed to notifyJobFinished is false only for Done; the
 * other results and stream errors pass true. The subscription is kept so onStopJob can cancel it.
 * The companion's schedule registers the job with the system JobScheduler only when no pending job
 * already has the same id.
 */
package com.privario.clientremote.service.job

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.content.Context

import com.privario.common.util.SLog
import com.privario.nucleussmart.core.manager.DomainUploadManager
import com.privario.nucleussmart.core.manager.DomainUploadManager.DomainUploadResult
import com.privario.sabretooth.service.BaseJobService
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.service.job.ServiceJob
import com.privario.sabretooth.util.getJobSchedulerService
import com.privario.sabretooth.util.getJobServiceName
import com.privario.sabretooth.util.getServiceJob

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Uploads the next pending AuDoCoC item to the user's domain, rescheduling while work remains.
 */
class DomainUploadJob(
    private val jobService: BaseJobService,
    private val domainUploadManager: DomainUploadManager
) : ServiceJob {

    /**
     * Overwritten on every onStartJob, so onStopJob only cancels the most recent run's upload.
     */
    private var disposable: Disposable? = null

    override fun onStartJob(params: JobParameters): Boolean {
        SLog.i("DomainUploadJob: Starting AuDoCoC upload job")

        disposable = domainUploadManager.uploadNextPending()
            .doOnSuccess {
                when (it) {
                    DomainUploadResult.Done -> {
                        SLog.i("DomainUploadJob: Done")
                        // Done is the only result that passes false, meaning no further run is
                        // requested.
                        jobService.notifyJobFinished(params, false)
                    }

                    DomainUploadResult.DoNext -> {
                        SLog.i("DomainUploadJob: completed an upload, but may still have work to do. Re-scheduling job.")
                        jobService.notifyJobFinished(params, true)
                    }

                    DomainUploadResult.UserNotPersisted -> {
                        SLog.issue(
                            "DomainUploadJob",
                            "User information not persisted",
                            "DomainUploadJob: could not update user domain as user not persisted. This should not happen!"
                        )
                        // Passes true even though this case is logged as unexpected, so the upload
                        // is retried on a later run.
                        jobService.notifyJobFinished(params, true)
                    }

                    DomainUploadResult.NoPersonRefInResponse -> {
                        SLog.issue(
                            "DomainUploadJob",
                            "User domain response without person ref",
                            "DomainUploadJob: user domain response did not include person ref. This should not happen!"
                        )
                        jobService.notifyJobFinished(params, true)
                    }

                    is DomainUploadResult.Error -> {
                        SLog.e("DomainUploadJob: upload result contained an error. Will try again later.", it.error)
                        jobService.notifyJobFinished(params, true)
                    }
                }
            }
            .ignoreElement()
            .onErrorComplete { e ->
                SLog.e("DomainUploadJob: error updating AuDoCoC. Will try again later.", e)
                // Stream errors are retried like the Error result, by finishing with true.
                jobService.notifyJobFinished(params, true)
                // Returning true swallows every error, so the bare subscribe() below never
                // receives one.
                true
            }
            .subscribeOn(Schedulers.io())
            .subscribe()

        // Returning true follows the JobService convention that work continues asynchronously
        // until notifyJobFinished is called.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        SLog.i("DomainUploadJob: Stopping AuDoCoC upload job")
        // Disposing stops the pending callbacks, so notifyJobFinished is not called for a run that
        // has already been stopped.
        disposable?.dispose()
        return true
    }

    companion object {
        private val SUB_TASK_ID = ServiceJobSubTaskId(0)

        fun schedule(context: Context) {
            SLog.i("DomainUploadJob: Scheduling domain upload job")
            val scheduler = context.getJobSchedulerService()
            if (null != scheduler) {
                // The job id is derived from this class plus sub-task 0, so every call yields the
                // same id.
                val id = context.getServiceJob(DomainUploadJob::class.java, SUB_TASK_ID)
                val scheduledJobs = scheduler.allPendingJobs

                // Skips scheduling when a job with this id is already pending, leaving the
                // existing one and its backoff state untouched.
                if (scheduledJobs.none { it.id == id }) {
                    val builder = JobInfo.Builder(id, context.getJobServiceName())
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setBackoffCriteria(30 * 1000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL)

                    scheduler.schedule(builder.build())
                } else {
                    SLog.i("DomainUploadJob: Domain upload job already scheduled")
                }
            }
        }
    }
}
