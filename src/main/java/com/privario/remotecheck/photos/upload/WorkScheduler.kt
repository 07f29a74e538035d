/*
 * Tag-based contract for checking, scheduling and cancelling background work, with results as
 * RxJava Single and Completable.
 */
package com.privario.remotecheck.photos.upload

import androidx.work.ListenableWorker
import io.reactivex.Completable
import io.reactivex.Single

interface WorkScheduler {

    fun hasScheduledOrRunningWork(tag: String): Single<Boolean>

    fun scheduleWork(tag: String, workerClass: Class<out ListenableWorker>): Completable

    fun cancelWork(tag: String): Completable

}
