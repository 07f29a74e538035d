/*
 * Runs scheduler jobs through ServiceJob objects that subclasses create, and gives each ServiceJob
 * class a one-byte base id. onStartJob records the job in runningJobs, and notifyJobFinished later
 * reaches finishJob on the main thread. onStopJob removes the job early. A finish reported off the
 * main thread is posted to the main looper, and its Disposable is kept in finishingJobsDisposable
 * so that a stop or a newer finish for that id can cancel it.
 */
package com.privario.sabretooth.service

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Looper
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import com.privario.common.util.SLog
import com.privario.sabretooth.service.job.ServiceJob
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

public abstract class BaseJobService : JobService() {

    /**
     * Holds at most one ServiceJob per scheduler job id. An entry lives from onStartJob until
     * finishJob or onStopJob removes it.
     */
    @VisibleForTesting val runningJobs: MutableMap<Int, ServiceJob> = mutableMapOf()

    @VisibleForTesting val finishingJobsDisposable: MutableMap<Int, Disposable> =
        mutableMapOf()

    protected abstract fun createJob(params: JobParameters): ServiceJob?

    private fun disposeFinishing(jobId: Int) {
        val disposable = synchronized(finishingJobsDisposable) { finishingJobsDisposable.remove(jobId) }
        disposable?.dispose()
    }

    @MainThread
    private fun finishJob(
        job: ServiceJob,
        params: JobParameters,
        needsReschedule: Boolean,
    ) {
        val jobId = params.jobId
        // Ignores a finish from a job that is no longer the one registered for this id, such as a
        // job already stopped or replaced by a later onStartJob.
        if (runningJobs[jobId] != job) return

        if (runningJobs.remove(jobId) != null) {
            SLog.i("Job finished: %s, needsReschedule: %s", jobId, needsReschedule)
            jobFinished(params, needsReschedule)
        } else {
            SLog.i("Job had been stopped or finished before: %s", jobId)
        }
    }

    public fun notifyJobFinished(job: ServiceJob, params: JobParameters, needsReschedule: Boolean) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            finishJob(job, params, needsReschedule)
        } else {
            val jobId = params.jobId
            // Posts the finish to the main thread. After it runs, the task removes its own entry
            // from finishingJobsDisposable.
            val disposable = AndroidSchedulers.mainThread().scheduleDirect {
                finishJob(job, params, needsReschedule)
                disposeFinishing(jobId)
            }

            SLog.i("Scheduled finishJob call: %s", jobId)

            synchronized(finishingJobsDisposable) {
                // Cancels any finish still pending for this id, so that only the latest posted
                // finish per job id stays pending.
                disposeFinishing(jobId)
                finishingJobsDisposable[jobId] = disposable
            }
        }
    }

    override fun onStartJob(params: JobParameters): Boolean {
        val jobId = params.jobId
        if (runningJobs.containsKey(jobId)) {
            SLog.i("Job is already being executed: %s", jobId)
            return false
        }

        val newJob = createJob(params) ?: run {
            SLog.i("Job was not created: %s", jobId)
            return false
        }

        runningJobs[params.jobId] = newJob
        // Returns the job's own result; true means work goes on after this call, per the
        // JobService contract.
        return newJob.onStartJob(params).also {
            SLog.i("Starting job: %s, running: %s", jobId, it)
        }
    }

    override fun onStopJob(params: JobParameters): Boolean {
        val jobId = params.jobId
        val job = runningJobs.remove(jobId)
        // Cancels a posted finish so that jobFinished is not called for a job the scheduler has
        // already stopped.
        disposeFinishing(jobId)

        return if (job != null) {
            job.onStopJob(params).also {
                SLog.i("Stopped job: %s, rescheduled: %s", jobId, it)
            }
        } else {
            SLog.i("Job had been stopped: %s", jobId)
            false
        }
    }

    public companion object {

        @Volatile
        private var jobIdCounter: Int = 0

        private val jobIdsIdConverters = HashMap<Class<*>, ServiceJobBaseId>()

        private fun generateJobId(): ServiceJobBaseId {
            synchronized(this) {
                val id = jobIdCounter
                jobIdCounter++
                return ServiceJobBaseId(id.toByte())
            }
        }

        /**
         * Takes the second-lowest byte of the id value (value shr 8), so 0x0305 gives 3, and
         * returns the class registered with that base id, or null if none matches.
         */
        public fun getJobClass(serviceJobId: ServiceJobId): Class<*>? = jobIdsIdConverters.entries
            .find { (_, value) -> (serviceJobId.value shr Byte.SIZE_BITS).toByte() == value.value }?.key

        public fun <T : ServiceJob> getServiceJobId(clazz: Class<T>, id: ServiceJobSubTaskId): ServiceJobId =
            ServiceJobId(
                (jobIdsIdConverters[clazz] ?: run {
                    SLog.d("A service job %s was not registered before.", clazz)
                    // A class that was not registered is registered on first use and receives the
                    // next counter value.
                    registerJob(clazz)
                }),
                id,
            )

        @Synchronized
        public fun <T : ServiceJob> registerJob(clazz: Class<T>): ServiceJobBaseId {
            val id = jobIdsIdConverters[clazz]
            if (id != null) {
                SLog.d("Duplicate registration of %s.", clazz)
            }
            // A repeat registration keeps the existing id. Otherwise the counter's next value is
            // stored, so the first class registered gets 0 and the second gets 1.
            return id ?: generateJobId().also { jobIdsIdConverters[clazz] = it }
        }
    }
}
