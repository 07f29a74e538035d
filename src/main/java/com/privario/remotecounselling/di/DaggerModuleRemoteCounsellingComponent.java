/*
 * Assembles the remote counselling object graph with Dagger. The Builder collects a
 * RemoteCounsellingModule and three upstream components, and the constructor hands them to
 * initialize. initialize wires adapter providers that pull Cds and AtlasAccountDao from the
 * CdsComponent and RemoteCheckDao from the RemoteCheckCoreComponent into the module's DAO factory.
 * That DAO provider is wrapped so that one RemoteCounsellingDao is built lazily on first request.
 * It is then shared by every presenter and by remoteCounsellingDao() for the life of this
 * component instance.
 */
package com.privario.remotecounselling.di;

import com.privario.cds.Cds;
import com.privario.cds.CdsComponent;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent;
import com.privario.remotecounselling.data.RemoteCounsellingDao;
import com.privario.remotecounselling.screen.Conversation;
import com.privario.remotecounselling.screen.ConversationList;
import com.privario.sabretooth.di.SabretoothComponent;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerModuleRemoteCounsellingComponent implements ModuleRemoteCounsellingComponent {
  private final DaggerModuleRemoteCounsellingComponent moduleRemoteCounsellingComponent = this;

  // Adapter providers over the upstream components, read only by the DAO factory built in
  // initialize.
  private Provider<Cds> provideCdsProvider;

  private Provider<AtlasAccountDao> provideAtlasAccountDaoProvider;

  private Provider<RemoteCheckDao> provideRemoteCheckDaoProvider;

  private Provider<RemoteCounsellingDao> provideRemoteCounsellingDaoProvider;

  // Private so instances come only from Builder.build, after the required components were checked
  // for null.
  private DaggerModuleRemoteCounsellingComponent(RemoteCounsellingModule remoteCounsellingModuleParam, CdsComponent cdsComponentParam, SabretoothComponent sabretoothComponentParam, RemoteCheckCoreComponent remoteCheckCoreComponentParam) {

    initialize(remoteCounsellingModuleParam, cdsComponentParam, sabretoothComponentParam, remoteCheckCoreComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  // The three adapter providers must be assigned before the DAO factory is created, since the
  // factory stores the field values at that moment; with the order reversed it would hold nulls
  // and fail on first get().
  @SuppressWarnings("unchecked")
  private void initialize(final RemoteCounsellingModule remoteCounsellingModuleParam, final CdsComponent cdsComponentParam, final SabretoothComponent sabretoothComponentParam, final RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    this.provideCdsProvider = new CdsProvider(cdsComponentParam);

    this.provideAtlasAccountDaoProvider = new AtlasAccountDaoProvider(cdsComponentParam);

    this.provideRemoteCheckDaoProvider = new RemoteCheckDaoProvider(remoteCheckCoreComponentParam);

    // DoubleCheck runs the factory on the first get(), pulling from the upstream components once,
    // then returns that same DAO on every later call, with locking so concurrent first calls still
    // build just one.
    this.provideRemoteCounsellingDaoProvider = DoubleCheck.provider(RemoteCounsellingModule_ProvideRemoteCounsellingDaoFactory.create(remoteCounsellingModuleParam, provideCdsProvider, provideAtlasAccountDaoProvider, provideRemoteCheckDaoProvider));
  }

  @Override
  public ConversationList.Presenter conversationListPresenter() {
    // A fresh presenter on every call, each given the same shared DAO.
    return new ConversationList.Presenter(provideRemoteCounsellingDaoProvider.get());
  }

  @Override
  public Conversation.Presenter conversationPresenter() {
    return new Conversation.Presenter(provideRemoteCounsellingDaoProvider.get());
  }

  @Override
  public RemoteCounsellingDao remoteCounsellingDao() {
    return provideRemoteCounsellingDaoProvider.get();
  }

  public static final class Builder {
    private RemoteCounsellingModule remoteCounsellingModule;

    private CdsComponent cdsComponent;

    private SabretoothComponent sabretoothComponent;

    private RemoteCheckCoreComponent remoteCheckCoreComponent;

    private Builder() {
    }

    public ModuleRemoteCounsellingComponent build() {
      // The module is optional: when never set, a no-arg instance is used.
      if (remoteCounsellingModule == null) {
        this.remoteCounsellingModule = new RemoteCounsellingModule();
      }
      // A missing required component makes build throw IllegalStateException naming the absent
      // class, so misconfiguration fails here rather than at first DAO use.
      Preconditions.checkBuilderRequirement(cdsComponent, CdsComponent.class);
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckCoreComponent, RemoteCheckCoreComponent.class);
      return new DaggerModuleRemoteCounsellingComponent(remoteCounsellingModule, cdsComponent, sabretoothComponent, remoteCheckCoreComponent);
    }

    public Builder remoteCounsellingModule(RemoteCounsellingModule remoteCounsellingModule) {
      // Null is rejected at once with NullPointerException.
      this.remoteCounsellingModule = Preconditions.checkNotNull(remoteCounsellingModule);
      return this;
    }

    public Builder cdsComponent(CdsComponent cdsComponent) {
      this.cdsComponent = Preconditions.checkNotNull(cdsComponent);
      return this;
    }

    public Builder sabretoothComponent(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = Preconditions.checkNotNull(sabretoothComponent);
      return this;
    }

    public Builder remoteCheckCoreComponent(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = Preconditions.checkNotNull(remoteCheckCoreComponent);
      return this;
    }
  }

  // Bridges a CdsComponent method to Provider<Cds>, calling the component again on every get().
  private static final class CdsProvider implements Provider<Cds> {
    private final CdsComponent cdsComponent;

    CdsProvider(CdsComponent cdsComponent) {
      this.cdsComponent = cdsComponent;
    }

    @Override
    public Cds get() {
      // A null from the upstream component raises NullPointerException here instead of reaching
      // the DAO.
      return Preconditions.checkNotNullFromComponent(cdsComponent.provideCds());
    }
  }

  private static final class AtlasAccountDaoProvider implements Provider<AtlasAccountDao> {
    private final CdsComponent cdsComponent;

    AtlasAccountDaoProvider(CdsComponent cdsComponent) {
      this.cdsComponent = cdsComponent;
    }

    @Override
    public AtlasAccountDao get() {
      return Preconditions.checkNotNullFromComponent(cdsComponent.provideAtlasAccountDao());
    }
  }

  private static final class RemoteCheckDaoProvider implements Provider<RemoteCheckDao> {
    private final RemoteCheckCoreComponent remoteCheckCoreComponent;

    RemoteCheckDaoProvider(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = remoteCheckCoreComponent;
    }

    @Override
    public RemoteCheckDao get() {
      return Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao());
    }
  }
}
