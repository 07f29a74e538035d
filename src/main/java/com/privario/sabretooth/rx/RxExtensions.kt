package com.privario.sabretooth.rx

import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers

object RxExtensions {

    /**
     * Both handlers return the same asynchronous scheduler, so code resolving the main-thread
     * scheduler before or after init gets one instance.
     */
    fun configureMainThreadScheduler() {
        // Bind to unify main-thread messaging
        // The isAsynchronous flag is set to true for the main-thread scheduler
        val mainThreadScheduler: Scheduler = AndroidSchedulers.from(Looper.getMainLooper(), true)

        RxAndroidPlugins.setInitMainThreadSchedulerHandler {
            mainThreadScheduler
        }

        RxAndroidPlugins.setMainThreadSchedulerHandler {
            mainThreadScheduler
        }
    }
}
