/*
 * Implements WorkScheduler on WorkManager, addressing all work by tag. Each method wraps a
 * WorkManager future in an RxJava type inside defer, so WorkManager is called only on
 * subscription, once per subscription. fromFuture waits on the future, which blocks the
 * subscribing thread until WorkManager answers.
 */
package com.privario.remotecheck.photos.upload

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.concurrent.TimeUnit

internal class RealWorkScheduler(
    private val appContext: Context
) : WorkScheduler {

    override fun hasScheduledOrRunningWork(tag: String) =
        Single.defer {
            Maybe.fromFuture(
                WorkManager.getInstance(appContext)
                    .getWorkInfosByTag(tag)
            ).map { workInfos ->
                workInfos.any { WORK_SCHEDULED_STATUSES.contains(it.state) }
            }.toSingle(false)
        }

    override fun scheduleWork(tag: String, workerClass: Class<out ListenableWorker>) =
        Completable.defer {
            // The work runs only while a network connection is available.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Each call enqueues a new, non-unique request, so two calls leave two requests under
            // the same tag.
            val work = OneTimeWorkRequest.Builder(workerClass)
                .setConstraints(constraints)
                .addTag(tag)
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    30, TimeUnit.SECONDS
                ).build()

            Completable.fromFuture(
                WorkManager.getInstance(appContext)
                    .enqueue(work)
                    .result
            )
        }

    override fun cancelWork(tag: String) =
        Completable.defer {
            // Cancels every request that carries the tag, whether enqueued or running.
            Completable.fromFuture(
                WorkManager.getInstance(appContext)
                    .cancelAllWorkByTag(tag)
                    .result
            )
        }

    companion object {
        private val WORK_SCHEDULED_STATUSES = listOf(
            WorkInfo.State.ENQUEUED,
            WorkInfo.State.RUNNING
        )
    }
}
