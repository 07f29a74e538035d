/*
 * Provides the test's file provider, built on the context it is given, and its state DAO, each
 * created once per module scope.
 */
package com.privario.remotecheck.aidedthresholdtest.di

import android.content.Context
import com.privario.remotecheck.aidedthresholdtest.data.AidedThresholdTestStateDao
import com.privario.remotecheck.aidedthresholdtest.data.DefaultAidedThresholdTestStateDao
import com.privario.remotecheck.aidedthresholdtest.util.AndroidAttFilesProvider
import com.privario.remotecheck.aidedthresholdtest.util.AttFilesProvider
import com.privario.remotecheck.core.data.ResetStateDao
import com.privario.remotecheck.core.di.ModuleScope
import dagger.Module
import dagger.Provides

@Module
class AidedThresholdTestModule(private val context: Context) {

    @ModuleScope
    @Provides
    fun provideFrequenciesFilesProvider(): AttFilesProvider {
        return AndroidAttFilesProvider(context)
    }

    @ModuleScope
    @Provides
    fun provideAidedThresholdTestStateDao(): AidedThresholdTestStateDao = DefaultAidedThresholdTestStateDao()

    /**
     * Exposes the same scoped DAO instance as a ResetStateDao, so a reset through that binding
     * clears the interim state and flag this DAO holds.
     */
    @ModuleScope
    @Provides
    fun provideResetStateDao(dao: AidedThresholdTestStateDao): ResetStateDao = dao
}
