/*
 * Dagger module that binds app-update persistence to SharedPreferences. It binds the update
 * delegate to Play Core's AppUpdateManager. The delegate depends on the DAO binding, so both share
 * the one scoped DAO instance.
 */
package com.privario.clientremote.di

import android.content.Context
import com.privario.clientremote.inappupdate.PlayCoreAppUpdateManagerDelegate
import com.privario.nucleussmart.core.data.AppUpdateDao
import com.privario.nucleussmart.core.data.disk.SharedPreferencesAppUpdateDao
import com.privario.nucleussmart.core.manager.AppUpdateManagerDelegate
import com.privario.nucleussmart.core.util.InAppUpdateDownloadConfirmationDelay
import com.privario.sabretooth.util.FrameworkDependency
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

/**
 * Because it is an object with JvmStatic providers, Dagger calls these methods statically and
 * needs no module instance.
 */
@Module
object AppUpdateModule {

    @AppScope
    @Provides
    @JvmStatic
    fun provideAppUpdateDao(appContext: Context): AppUpdateDao {
        return SharedPreferencesAppUpdateDao(appContext)
    }

    @AppScope
    @Provides
    @JvmStatic
    fun provideAppUpdateManagerDelegate(
        appContext: Context,
        frameworkDependency: FrameworkDependency,
        inAppUpdateDownloadConfirmationDelay: InAppUpdateDownloadConfirmationDelay,
        appUpdateDao: AppUpdateDao,
    ): AppUpdateManagerDelegate {
        // Play Core's factory builds the manager from the application context passed in.
        val appUpdateManager = AppUpdateManagerFactory.create(appContext)
        // Framework dependency, confirmation delay and the AppScope DAO are all injected from the
        // component and handed over in this order.
        return PlayCoreAppUpdateManagerDelegate(
            appUpdateManager,
            frameworkDependency,
            inAppUpdateDownloadConfirmationDelay,
            appUpdateDao
        )
    }

}
