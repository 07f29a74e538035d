package com.privario.sabretooth.service.job

import android.app.job.JobParameters

/**
 * A job that is expected to get started/stopped by [BaseJobService].
 */
interface ServiceJob {
    /**
     * Returns true if the work continues after this call returns.
     */
    fun onStartJob(params: JobParameters): Boolean
    /**
     * Returns true if the job should be rescheduled.
     */
    fun onStopJob(params: JobParameters): Boolean
}
