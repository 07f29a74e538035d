/*
 * Provides normal-mode bindings built around the application Context passed in by
 * getHomeComponent. Notifications go through AppNotificationManager, the settings store depends on
 * whether the app configuration is pre-release, and file storage reads through RemoteCheckDao.
 * Each binding is ModuleScope, so there is one instance per component.
 */
package com.privario.remotecheck.home.di

import android.content.Context
import com.privario.remotecheck.core.data.DefaultRemoteCheckSettingsDao
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.RemoteCheckSettingsDao
import com.privario.remotecheck.core.data.RemoteCheckSharedPreferencesDao
import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.storage.ReadOnlyFileStorage
import com.privario.remotecheck.core.storage.SystemReadOnlyFileStorage
import com.privario.remotecheck.home.notification.DefaultNotificationService
import com.privario.remotecheck.home.notification.NotificationService
import com.privario.sabretooth.manager.AppNotificationManager
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.isPreRelease
import dagger.Module
import dagger.Provides

@Module
class RemoteCheckHomeModule(
    private val appContext: Context,
) {

    /**
     * AppNotificationManager, ApplicationConfiguration and RemoteCheckDao are not provided here,
     * so one of the component's dependencies must expose them.
     */
    @ModuleScope
    @Provides
    fun provideNotificationService(
        appNotificationManager: AppNotificationManager,
    ): NotificationService {
        return DefaultNotificationService(appContext, appNotificationManager)
    }

    @ModuleScope
    @Provides
    fun provideRemoteCheckSettingsDao(
        appConfiguration: ApplicationConfiguration,
    ): RemoteCheckSettingsDao {
        // In a pre-release build, settings are kept through SharedPreferences; any other build
        // gets DefaultRemoteCheckSettingsDao, the same class demo mode uses.
        return if (appConfiguration.isPreRelease) {
            RemoteCheckSharedPreferencesDao(appContext)
        } else {
            DefaultRemoteCheckSettingsDao()
        }
    }

    @ModuleScope
    @Provides
    fun provideFileStorage(
        remoteCheckDao: RemoteCheckDao,
    ): ReadOnlyFileStorage {
        return SystemReadOnlyFileStorage(remoteCheckDao, appContext)
    }
}
