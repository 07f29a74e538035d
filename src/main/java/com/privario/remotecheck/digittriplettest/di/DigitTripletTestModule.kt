/*
 * Provides the test's in-memory state store and file provider, building the latter from the
 * application context.
 */
package com.privario.remotecheck.digittriplettest.di

import android.content.Context

import com.privario.remotecheck.core.data.ResetStateDao
import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.digittriplettest.data.DefaultDigitTripletTestStateDao
import com.privario.remotecheck.digittriplettest.data.DigitTripletTestStateDao
import com.privario.remotecheck.digittriplettest.util.AndroidDttFilesProvider
import com.privario.remotecheck.digittriplettest.util.DttFilesProvider

import dagger.Module
import dagger.Provides

@Module
class DigitTripletTestModule(private val appContext: Context) {

    /**
     * Built once with the module, so every call to the provider below returns this instance.
     */
    private val dttFilesProvider = AndroidDttFilesProvider(appContext)

    @ModuleScope
    @Provides
    fun provideDigitTripletTestStateDao(): DigitTripletTestStateDao = DefaultDigitTripletTestStateDao()

    /**
     * Hands out the same scoped store as ResetStateDao, so a generic reset clears this test's
     * interim state.
     */
    @ModuleScope
    @Provides
    fun provideResetStateDao(dao: DigitTripletTestStateDao): ResetStateDao = dao

    @ModuleScope
    @Provides
    fun provideDttFilesProvider(): DttFilesProvider = dttFilesProvider
}
