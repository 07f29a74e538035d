/*
 * Supplies the live data access object, built from the CDS client, the account DAO and the remote
 * check DAO, which Dagger takes from the component's dependencies; the scope keeps one instance
 * per component.
 */
package com.privario.remotecounselling.di

import com.privario.cds.Cds
import com.privario.cds.account.AtlasAccountDao
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.di.CoreScope
import com.privario.remotecounselling.data.CdsRemoteCounsellingDao
import com.privario.remotecounselling.data.RemoteCounsellingDao
import dagger.Module
import dagger.Provides

@Module
class RemoteCounsellingModule {

    // region Dao Provider
    @Provides
    @CoreScope
    fun provideRemoteCounsellingDao(
            cds: Cds,
            atlasAccountDao: AtlasAccountDao,
            remoteCheckDao: RemoteCheckDao
    ): RemoteCounsellingDao = CdsRemoteCounsellingDao(cds, atlasAccountDao, remoteCheckDao)
    // endregion
}
