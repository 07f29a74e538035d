/*
 * Supplies demo mode's data access object as a VirtualRemoteCounsellingDao built with no
 * dependencies; the scope annotation keeps one instance per component.
 */
package com.privario.remotecounselling.di

import com.privario.remotecheck.core.di.CoreScope
import com.privario.remotecounselling.data.RemoteCounsellingDao
import com.privario.remotecounselling.data.VirtualRemoteCounsellingDao
import dagger.Module
import dagger.Provides

@Module
class RemoteCounsellingDemoModeModule {

    // region Dao Provider
    @Provides
    @CoreScope
    fun provideRemoteCounsellingDao(): RemoteCounsellingDao = VirtualRemoteCounsellingDao()
    // endregion
}
