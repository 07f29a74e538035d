/*
 * Runs one replication pass when the job scheduler starts this job. onStartJob reads a description
 * from the job extras, which createExtras writes. It then checks the Cds instance and either skips
 * or starts a sync task. Each path ends with jobService.notifyJobFinished and a flag saying
 * whether to reschedule. onStopJob and finalize clear the shared CompositeDisposable, which
 * cancels any subscription still in flight.
 */
package com.privario.cds.job

import android.app.job.JobParameters
import android.os.PersistableBundle

import androidx.annotation.Keep

import com.privario.cds.Cds
import com.privario.cds.CdsSyncResult
import com.privario.common.util.SLog
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.service.BaseJobService
import com.privario.sabretooth.service.job.ServiceJob

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * A service job which launches the CDS replication job within the background service. When the
 * replication finishes, it notifies the job service that the job is finished.
 */
class CdsSynchronisationJob(private val jobService: BaseJobService,
                            private val cds: Cds) : ServiceJob {

    companion object {
        private const val KEY_JOB_DESCRIPTION = "description"

        /**
         * The key written here must match the one getDescription reads; otherwise onStartJob logs
         * without a description.
         */
        fun createExtras(description: String) = PersistableBundle().apply {
            putString(KEY_JOB_DESCRIPTION, description)
        }

        private fun PersistableBundle.getDescription() = getString(KEY_JOB_DESCRIPTION)
    }

    private val disposables = CompositeDisposable()

    override fun onStartJob(params: JobParameters): Boolean {
        val jobDescription = params.extras.getDescription().orEmpty()

        SLog.i("CDS: Sync job: Starting %s replication job", jobDescription)

        // toSingle(false) sends a missing Cds instance down the same skip branch as a clinician
        // context, because both yield shouldSync false.
        disposables += cds.maybeInstance()
                // Only manually sync if this device isn't being operated by a clinician
                .flatMapSingleElement { Single.just(!it.context.isClinician) }
                .toSingle(false)
                .flatMapMaybe { shouldSync ->
                    if (shouldSync) {
                        // This looks up the Cds instance again, so the instance can be absent here
                        // even though the check above passed; that case ends in doOnComplete.
                        createCdsSyncTask(params, jobDescription)
                    } else {
                        // Notify the scheduler not to reschedule
                        SLog.i("CDS: Sync job: %s replication job skipped due to clinician account or missing CDS instance.", jobDescription)
                        // Finishing with false asks the scheduler not to reschedule, and
                        // subscribeOn makes the notify call run on the main thread.
                        Completable
                                .fromAction { jobService.notifyJobFinished(this, params, false) }
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .toMaybe()
                    }
                }
                .subscribe()

        // Returning true tells the scheduler the work continues asynchronously, so every branch
        // above must later call notifyJobFinished itself.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        SLog.i("CDS: Sync job: Stopping replication job")
        disposables.clear()

        // Returning true from onStopJob asks the scheduler to reschedule the interrupted job.
        return true
    }

    @Keep
    protected fun finalize() {
        // Stop replication.
        disposables.clear()
    }

    /**
     * Each outcome finishes the job once: a result does so through doOnSuccess, an empty Maybe
     * through doOnComplete, and an error through onErrorComplete, which swallows the error so the
     * outer subscribe never receives it.
     */
    private fun createCdsSyncTask(params: JobParameters, jobDescription: String) = cds
            .maybeInstance()
            .flatMap { it.createCdsSyncTask(jobDescription) }
            // Handle the result on the main thread.
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { result ->
                when (result) {
                    CdsSyncResult.Complete -> {
                        SLog.i("CDS: Sync job: %s replication job completed.", jobDescription)
                    }

                    CdsSyncResult.AlreadyRunning -> {
                        SLog.i("CDS: Sync job: Replication job already running.", result)
                    }

                    // This is the only result that passes true to notifyJobFinished below;
                    // Complete and AlreadyRunning pass false.
                    CdsSyncResult.Unauthorised -> {
                        SLog.w("CDS: Sync job: %s replication job sync still not authorised after retry. Aborting.", jobDescription)
                    }
                }

                // Unauthorised job results request a reschedule from the job service.
                jobService.notifyJobFinished(this@CdsSynchronisationJob, params, result is CdsSyncResult.Unauthorised)
            }
            .doOnComplete {
                SLog.i("CDS: Sync job: %s replication job did not run due to missing access token or CDS instance.", jobDescription)
                // Notify the scheduler not to reschedule
                jobService.notifyJobFinished(this@CdsSynchronisationJob, params, false)
            }
            .onErrorComplete { error ->
                SLog.e("CDS: Sync job: %s replication job error. Requesting reschedule.", error, jobDescription)
                jobService.notifyJobFinished(this@CdsSynchronisationJob, params, true)
                true
            }
}
