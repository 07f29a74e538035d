/*
 * Fetches remote configuration text from the bootstrap URL with OkHttp and hands it to
 * AtlasConfigurationManager. onStartJob subscribes to createRemoteCall on the IO scheduler, so the
 * blocking HTTP call stays off the main thread, and the result is handled on the main thread. A
 * successful fetch finishes the job with the flag false. Any failure, including a non-2xx status,
 * finishes it with the flag true. schedule enqueues the job only when no job with the same ID is
 * already pending.
 */
package com.privario.nucleussmart.core.service.job

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.content.Context

import com.privario.common.util.SLog
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.service.BaseJobService
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.service.job.ServiceJob
import com.privario.sabretooth.util.Deferrer
import com.privario.sabretooth.util.asString
import com.privario.sabretooth.util.getJobSchedulerService
import com.privario.sabretooth.util.getJobServiceName
import com.privario.sabretooth.util.getServiceJob

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request

class CheckRemoteConfigJob(
    private val jobService: BaseJobService,
    private val bootstrapUrl: String,
    private val atlasConfigurationManager: AtlasConfigurationManager
) : ServiceJob {
    /**
     * One client per job instance; each run makes one blocking call through it.
     */
    private val okHttpClient = OkHttpClient()

    /**
     * Assigned in onStartJob; onStopJob relies on that having happened first.
     */
    private lateinit var disposable: Disposable

    override fun onStartJob(params: JobParameters): Boolean {
        disposable = createRemoteCall()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                atlasConfigurationManager.processRemoteResponse(response)
                jobService.notifyJobFinished(this, params, false)
            }, { e ->
                SLog.e("BOOTSTRAP: Failed to fetch config", e)
                jobService.notifyJobFinished(this, params, true)
            })

        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        disposable.dispose()
        return true
    }

    /**
     * Wraps the blocking request in a Single that emits the body as a String for a 2xx status and
     * an error otherwise. The outer catch turns any Throwable, such as a network IOException or a
     * null body hitting the !!, into an error emission.
     */
    private fun createRemoteCall(): Single<String> = Single.create { emitter ->
        try {
            SLog.i("BOOTSTRAP: Fetching config from: %s", bootstrapUrl)

            // FORCE_NETWORK bypasses any HTTP cache, so each run reads the config from the server.
            val request = Request.Builder()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .url(bootstrapUrl)
                .build()

            val deferrer = Deferrer()
            try {
                val response = okHttpClient.newCall(request).execute()
                // Closing is registered immediately after execute, so done() in the finally block
                // can release the response whether reading the body succeeds or throws.
                deferrer.defer { response.close() }

                if (response.isSuccessful) {
                    SLog.i("BOOTSTRAP: Got successful response from: %s", bootstrapUrl)

                    emitter.onSuccess(response.body!!.byteStream().asString())
                } else {
                    SLog.issue(
                        "BOOTSTRAP",
                        "Unexpected HTTP response",
                        "URL: %s, response code: %d",
                        bootstrapUrl,
                        response.code
                    )
                    // tryOnError drops the error if the Single was already disposed by onStopJob,
                    // instead of passing it to the global RxJava handler. For example, a 404
                    // produces an IOException with the message Unexpected HTTP response: 404.
                    emitter.tryOnError(IOException("Unexpected HTTP response: " + response.code))
                }
            } finally {
                deferrer.done()
            }
        } catch (e: Throwable) {
            emitter.tryOnError(e)
        }
    }

    companion object {

        private val SUB_TASK_ID = ServiceJobSubTaskId(0)

        /**
         * Utility method to schedule this ServiceJob.
         *
         * @param context The context for this application, used to retrieve the scheduler.
         */
        fun schedule(context: Context) {
            val scheduler = context.getJobSchedulerService() ?: return

            val jobId =
                getServiceJob(
                    context,
                    CheckRemoteConfigJob::class.java,
                    SUB_TASK_ID
                )

            // Returning early keeps an existing pending job, along with its backoff progress, from
            // being replaced.
            val isPending = scheduler.allPendingJobs
                .any { pendingJob ->
                    pendingJob.id == jobId.value
                }
            // If the job is already scheduled we do nothing
            if (isPending) return

            scheduler.schedule(
                JobInfo.Builder(jobId.value, context.getJobServiceName())
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                    .build()
            )
        }
    }
}
