/*
 * Downloads the bootstrap remote configuration over HTTP as a JobScheduler job and hands the body
 * text to AtlasConfigurationManager. createRemoteCall wraps a blocking OkHttp request in a Single
 * that runs on the IO scheduler. onStartJob subscribes to that Single and reports completion
 * through the job service, asking for a reschedule on any error. schedule() enqueues the job only
 * when no pending job with the same id exists, requiring any network and using exponential
 * backoff.
 */
package com.privario.clientremote.service.job

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.content.Context

import com.privario.clientremote.R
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
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request

class CheckRemoteConfigJob(
        private val jobService: BaseJobService,
        private val atlasConfigurationManager: AtlasConfigurationManager
) : ServiceJob {

    /**
     * One client per job instance, used only by createRemoteCall.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient()
    private lateinit var disposable: Disposable

    private fun createRemoteCall(): Single<String> {
        return Single
                .create<String> { emitter ->
                    try {
                        // The bootstrap URL is a format-string resource filled in with the
                        // base-URL resource.
                        val url = jobService.getString(
                                R.string.url_bootstrap,
                                jobService.getString(R.string.url_bootstrap_base)
                        )
                        SLog.i("BOOTSTRAP: Fetching config from: %s", url)

                        // Set the cache control to prevent getting response from the cache
                        val request = Request.Builder()
                                .cacheControl(CacheControl.FORCE_NETWORK)
                                .url(url)
                                .build()

                        // The response's close is registered only after execute returns. done()
                        // runs in the finally block whether the body was emitted or an error was
                        // raised.
                        val deferrer = Deferrer()
                        try {

                            val response = okHttpClient.newCall(request).execute()
                            deferrer.defer(response::close)

                            if (response.isSuccessful) {
                                SLog.i("BOOTSTRAP: Got successful response from: %s", url)
                                // The whole body is read into a string before emitting. The
                                // non-null assertion throws if OkHttp returns no body, and the
                                // outer catch turns that into an error.
                                val inputStream = response.body()!!.byteStream()
                                emitter.onSuccess(inputStream.asString())
                            } else {
                                SLog.issue("BOOTSTRAP", "Unexpected HTTP response",
                                        "URL: %s, response code: %d", url, response.code())
                                // tryOnError is used so that an error arriving after the Single
                                // was disposed is dropped instead of going to the global RxJava
                                // error handler.
                                emitter.tryOnError(IOException("Unexpected HTTP response: ${response.code()}"))
                            }
                        } finally {
                            deferrer.done()
                        }
                    } catch (t: Throwable) {
                        // Catches failures from the resource lookup, the network call and the body
                        // reading alike, so every failure path ends the Single with an error.
                        emitter.tryOnError(t)
                    }
                }
                .subscribeOn(Schedulers.io())
    }

    override fun onStartJob(params: JobParameters): Boolean {
        disposable = createRemoteCall()
                .subscribe({ remoteConfig ->
                    atlasConfigurationManager.processRemoteResponse(remoteConfig)
                    jobService.notifyJobFinished(params, wantsReschedule = false)
                }, { e ->
                    SLog.e("BOOTSTRAP: Failed to fetch config", e)
                    jobService.notifyJobFinished(params, wantsReschedule = true)
                })
        // Returning true tells JobScheduler the work continues asynchronously until
        // notifyJobFinished is called.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        disposable.dispose()
        // Return true to reschedule the job for another attempt later
        return true
    }

    companion object {

        private val SUB_TASK_ID = ServiceJobSubTaskId(0)

        /**
         * Enqueues this service job to run again in the future, if one is not already enqueued.
         */
        fun schedule(context: Context) {

            context.getJobSchedulerService()?.let { scheduler ->
                val serviceJob = context.getServiceJob(CheckRemoteConfigJob::class.java, SUB_TASK_ID)

                // Compares pending JobInfo ids with the computed job id, so repeated calls keep an
                // existing pending job and its backoff state instead of replacing it.
                val isScheduled = scheduler.allPendingJobs.any { it.id == serviceJob }

                if (!isScheduled) {
                    scheduler.schedule(
                            JobInfo.Builder(serviceJob, context.getJobServiceName())
                                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                                    .setBackoffCriteria(
                                            30_000L,
                                            JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                                    .build()
                    )
                }
            }
        }
    }
}
