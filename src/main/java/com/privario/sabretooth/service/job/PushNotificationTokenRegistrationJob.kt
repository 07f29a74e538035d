/*
 * Runs as a scheduled Android job that registers the current push token with the remote service
 * when it has no deregistration token yet, then deregisters and deletes each obsolete token.
 * onStartJob chains the two Completables and keeps the subscription in the shared disposable,
 * which onStopJob disposes, so stop relies on start having run first. Success ends the job with no
 * reschedule; failure asks the scheduler to retry with the exponential backoff set in schedule.
 */
package com.privario.sabretooth.service.job

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.content.Context
import androidx.annotation.VisibleForTesting
import com.privario.atlas.notifications.PushNotificationsManager
import com.privario.common.util.SLog
import com.privario.sabretooth.manager.notification.PushNotificationManager
import com.privario.sabretooth.manager.notification.observeObsoleteTokens
import com.privario.sabretooth.service.BaseJobService
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.util.getJobSchedulerService
import com.privario.sabretooth.util.getJobServiceName
import com.privario.sabretooth.util.getServiceJob
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.concatAll
import io.reactivex.schedulers.Schedulers

/**
 * A job that registers/deregisters active/obsolete push notification tokens with Atlas and updates the repository.
 */
class PushNotificationTokenRegistrationJob(
    private val service: BaseJobService,
    private val notificationManager: PushNotificationManager,
    private val remotePushNotificationsManager: PushNotificationsManager
) : ServiceJob {

    /**
     * Assigned only in onStartJob; a lateinit read before that assignment throws, so onStopJob
     * must follow onStartJob.
     */
    private lateinit var disposable: Disposable


    override fun onStartJob(params: JobParameters): Boolean {
        SLog.i("Push notification registration job started.")

        // andThen runs deregistration only after registration completes, so a registration error
        // skips deregistration and goes straight to the error handler.
        disposable =
            registerCurrentToken()
                    .andThen(deregisterObsoleteToken())
                    .subscribe(
                            {
                                SLog.i("Succeed token registration/unregistration.")
                                service.notifyJobFinished(this, params, false)
                            },
                            { e ->
                                SLog.e("Failed to succeed token registration/unregistration.", e)
                                // Passing true asks JobScheduler to reschedule the job with the
                                // backoff criteria from schedule.
                                service.notifyJobFinished(this, params, true)
                            }
                    )

        // Returning true tells JobScheduler the work continues asynchronously until
        // notifyJobFinished is called.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        SLog.i("Push notification registration job stopped.")
        disposable.dispose()

        // Returning true asks JobScheduler to reschedule the interrupted job.
        return true
    }

    private fun registerCurrentToken(): Completable =
        notificationManager.getActiveToken(false)
                .subscribeOn(Schedulers.io())
                .flatMapCompletable { entry ->
                    // register if no deregistration token associated
                    if (entry.deregistrationToken == null) {
                        registerTokenWithAtlas(entry.token)
                                .flatMapCompletable { deregistrationToken ->
                                    // store the deregistration token in the repository for cleanup later
                                    notificationManager.onTokenRegistered(entry.token, deregistrationToken.value)
                                }
                    } else {
                        // The token already has a deregistration token, so it counts as registered
                        // and nothing is sent.
                        Completable.complete()
                    }
                }

    /**
     * Only the first emitted list is used. concatAll handles entries one at a time in order, and
     * the first error stops the rest. An empty list completes at once. An entry without a
     * deregistration token skips the remote call but is still deleted locally.
     */
    private fun deregisterObsoleteToken() =
        notificationManager.observeObsoleteTokens
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .flatMapCompletable { entries ->
                    entries.map { entry ->
                        (entry.deregistrationToken?.let { token ->
                            unregisterTokenWithAtlas(PushNotificationsManager.DeregistrationToken(token))
                        } ?: Completable.complete())
                                .andThen(notificationManager.deleteToken(entry))
                    }.concatAll()
                }

    /**
     * doOnError only logs, and the error still reaches the subscriber.
     */
    @VisibleForTesting
    fun registerTokenWithAtlas(token: String): Single<PushNotificationsManager.DeregistrationToken> =
        remotePushNotificationsManager.registerDevice(token = token)
                .doOnError { e -> SLog.i("Failed to register push notification token with Atlas.", e) }

    /**
     * As with registration, the error is logged and passed on unchanged.
     */
    @VisibleForTesting
    fun unregisterTokenWithAtlas(deregistrationToken: PushNotificationsManager.DeregistrationToken): Completable =
        remotePushNotificationsManager.deregisterDevice(deregistrationToken)
                .doOnError { e -> SLog.i("Failed to unregister push notification token with Atlas.", e) }


    companion object {

        /**
         * Sub task 0 combines with this class to form the JobScheduler job id.
         */
        private val SUB_TASK_ID = ServiceJobSubTaskId(0)

        fun schedule(context: Context) {
            val serviceJobId = context.getServiceJob(PushNotificationTokenRegistrationJob::class.java,
                                                     SUB_TASK_ID)
            // If the scheduler service is null, nothing is scheduled but the log line below still
            // runs. The first retry waits 30000 ms and grows exponentially.
            context.getJobSchedulerService()?.schedule(
                    JobInfo.Builder(serviceJobId.value, context.getJobServiceName())
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setBackoffCriteria(30000, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                            .build()
            )

            SLog.i("A push registration job scheduled.")
        }
    }
}
