/*
 * Builds the demo mode variant of the remote counselling graph, which needs no upstream
 * components, only a RemoteCounsellingDemoModeModule whose DAO factory takes no inputs. The DAO is
 * still memoized per component instance, so both presenters and remoteCounsellingDao() share one
 * object.
 */
package com.privario.remotecounselling.di;

import com.privario.remotecounselling.data.RemoteCounsellingDao;
import com.privario.remotecounselling.screen.Conversation;
import com.privario.remotecounselling.screen.ConversationList;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerModuleRemoteCounsellingDemoModeComponent implements ModuleRemoteCounsellingDemoModeComponent {
  private final DaggerModuleRemoteCounsellingDemoModeComponent moduleRemoteCounsellingDemoModeComponent = this;

  private Provider<RemoteCounsellingDao> provideRemoteCounsellingDaoProvider;

  private DaggerModuleRemoteCounsellingDemoModeComponent(RemoteCounsellingDemoModeModule remoteCounsellingDemoModeModuleParam) {

    initialize(remoteCounsellingDemoModeModuleParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  // Shortcut for building with no setters, which works because the single module falls back to a
  // default when not set.
  public static ModuleRemoteCounsellingDemoModeComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final RemoteCounsellingDemoModeModule remoteCounsellingDemoModeModuleParam) {
    // DoubleCheck caches the first DAO the module produces, so the module's provide method runs at
    // most once per component.
    this.provideRemoteCounsellingDaoProvider = DoubleCheck.provider(RemoteCounsellingDemoModeModule_ProvideRemoteCounsellingDaoFactory.create(remoteCounsellingDemoModeModuleParam));
  }

  @Override
  public ConversationList.Presenter conversationListPresenter() {
    // New presenter per call, same shared DAO.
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
    private RemoteCounsellingDemoModeModule remoteCounsellingDemoModeModule;

    private Builder() {
    }

    public ModuleRemoteCounsellingDemoModeComponent build() {
      // Without a supplied module, a no-arg instance is created, which is what lets create() work
      // with no arguments.
      if (remoteCounsellingDemoModeModule == null) {
        this.remoteCounsellingDemoModeModule = new RemoteCounsellingDemoModeModule();
      }
      return new DaggerModuleRemoteCounsellingDemoModeComponent(remoteCounsellingDemoModeModule);
    }

    public Builder remoteCounsellingDemoModeModule(RemoteCounsellingDemoModeModule remoteCounsellingDemoModeModule) {
      // Null throws NullPointerException immediately rather than falling back to the default.
      this.remoteCounsellingDemoModeModule = Preconditions.checkNotNull(remoteCounsellingDemoModeModule);
      return this;
    }
  }
}
