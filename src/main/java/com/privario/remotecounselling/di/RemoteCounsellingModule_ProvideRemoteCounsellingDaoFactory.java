/*
 * Adapts RemoteCounsellingModule's three-argument provide method to Dagger's Factory interface.
 * The factory holds the module plus one provider per dependency. get() resolves all three
 * dependencies at call time and passes them to the static helper, which invokes the module and
 * rejects a null result.
 */
package com.privario.remotecounselling.di;

import com.privario.cds.Cds;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecounselling.data.RemoteCounsellingDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteCounsellingModule_ProvideRemoteCounsellingDaoFactory implements Factory<RemoteCounsellingDao> {
  private final RemoteCounsellingModule module;

  // Held as providers rather than values, so nothing upstream is resolved until get() is called.
  private final Provider<Cds> cdsProvider;

  private final Provider<AtlasAccountDao> atlasAccountDaoProvider;

  private final Provider<RemoteCheckDao> remoteCheckDaoProvider;

  public RemoteCounsellingModule_ProvideRemoteCounsellingDaoFactory(
      RemoteCounsellingModule module, Provider<Cds> cdsProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<RemoteCheckDao> remoteCheckDaoProvider) {
    this.module = module;
    this.cdsProvider = cdsProvider;
    this.atlasAccountDaoProvider = atlasAccountDaoProvider;
    this.remoteCheckDaoProvider = remoteCheckDaoProvider;
  }

  // Each call resolves Cds, AtlasAccountDao and RemoteCheckDao in that order and builds a new DAO;
  // sharing comes only from the DoubleCheck wrapper the component applies.
  @Override
  public RemoteCounsellingDao get() {
    return provideRemoteCounsellingDao(module, cdsProvider.get(), atlasAccountDaoProvider.get(), remoteCheckDaoProvider.get());
  }

  public static RemoteCounsellingModule_ProvideRemoteCounsellingDaoFactory create(
      RemoteCounsellingModule module, Provider<Cds> cdsProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<RemoteCheckDao> remoteCheckDaoProvider) {
    return new RemoteCounsellingModule_ProvideRemoteCounsellingDaoFactory(module, cdsProvider, atlasAccountDaoProvider, remoteCheckDaoProvider);
  }

  public static RemoteCounsellingDao provideRemoteCounsellingDao(RemoteCounsellingModule instance,
      Cds cds, AtlasAccountDao atlasAccountDao, RemoteCheckDao remoteCheckDao) {
    // A null from the module's method raises NullPointerException instead of being returned to the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteCounsellingDao(cds, atlasAccountDao, remoteCheckDao));
  }
}
