/*
 * Supplies the No* app-update DAO and delegate for the same two types that AppUpdateModule binds
 * to Play Core.
 */
package com.privario.clientremote.di

import com.privario.nucleussmart.core.data.AppUpdateDao
import com.privario.nucleussmart.core.data.memory.NoAppUpdateDao
import com.privario.nucleussmart.core.manager.AppUpdateManagerDelegate
import com.privario.nucleussmart.core.manager.NoAppUpdateManagerDelegate
import dagger.Module
import dagger.Provides

@Module
class AppUpdateDemoModule {

    @AppScope
    @Provides
    fun provideAppUpdateDao(): AppUpdateDao {
        // Returns a Kotlin object, so every call yields the same instance regardless of scope.
        return NoAppUpdateDao
    }

    @AppScope
    @Provides
    fun provideAppUpdateManagerDelegate(): AppUpdateManagerDelegate {
        return NoAppUpdateManagerDelegate
    }
}
