/*
 * Binds ImplantCheckDao, the combined impedance and compliance store, to DefaultImplantCheckDao
 * wrapping the graph's RemoteCheckDao.
 */
package com.privario.remotecheck.implantcheck.di

import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.implantcheck.data.DefaultImplantCheckDao
import com.privario.remotecheck.implantcheck.data.ImplantCheckDao
import dagger.Module
import dagger.Provides

/**
 * Provides common dependencies for Compliance and Impedance checks.
 */
@Module
internal class ImplantCheckModule {

    /**
     * Scoped, so both checks in one component share a single DAO instance.
     */
    @ModuleScope
    @Provides
    fun provideImplantCheckDao(remoteCheckDao: RemoteCheckDao): ImplantCheckDao = DefaultImplantCheckDao(remoteCheckDao)
}
