/*
 * Provides demo-mode bindings that need neither a Context nor any dependency: a
 * NoNotificationService, a DefaultRemoteCheckSettingsDao, and a file storage with nothing pending.
 */
package com.privario.remotecheck.home.di

import com.privario.remotecheck.core.data.DefaultRemoteCheckSettingsDao
import com.privario.remotecheck.core.data.RemoteCheckSettingsDao
import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.storage.ReadOnlyFileStorage
import com.privario.remotecheck.home.notification.NoNotificationService
import com.privario.remotecheck.home.notification.NotificationService
import dagger.Module
import dagger.Provides
import io.reactivex.Single

@Module
class RemoteCheckDemoModeHomeModule {

    @ModuleScope
    @Provides
    fun provideNotificationService(): NotificationService {
        return NoNotificationService()
    }

    @ModuleScope
    @Provides
    fun provideRemoteCheckSettingsDao(): RemoteCheckSettingsDao {
        return DefaultRemoteCheckSettingsDao()
    }

    @ModuleScope
    @Provides
    fun provideFileStorage(): ReadOnlyFileStorage {
        // hasPendingFiles always emits false, so anything that waits on pending files in demo mode
        // finds none.
        return object : ReadOnlyFileStorage {
            override fun hasPendingFiles() = Single.just(false)
        }
    }
}
