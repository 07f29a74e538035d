/*
 * Assigns an Atlas and an AccountManager to the matching fields of an AtlasLoginFragment. Each
 * provider is fixed at construction, through the constructor or create, in a final field.
 * injectMembers asks each provider for a value on every call and passes it to a static setter that
 * writes the field directly. The setters can also be called on their own to set one field.
 */
package com.privario.nucleussmart.pairing.ui.fragment;

import com.privario.account.AccountManager;
import com.privario.atlas.Atlas;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AtlasLoginFragment_MembersInjector implements MembersInjector<AtlasLoginFragment> {
  private final Provider<Atlas> atlasProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public AtlasLoginFragment_MembersInjector(Provider<Atlas> atlasProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.atlasProvider = atlasProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<AtlasLoginFragment> create(Provider<Atlas> atlasProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new AtlasLoginFragment_MembersInjector(atlasProvider, accountManagerProvider);
  }

  @Override
  public void injectMembers(AtlasLoginFragment instance) {
    // The atlas field is assigned before accountManagerProvider is asked at all, so if
    // atlasProvider.get() throws, neither field has been touched.
    injectAtlas(instance, atlasProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  @InjectedFieldSignature("com.privario.nucleussmart.pairing.ui.fragment.AtlasLoginFragment.atlas")
  public static void injectAtlas(AtlasLoginFragment instance, Atlas atlas) {
    instance.atlas = atlas;
  }

  @InjectedFieldSignature("com.privario.nucleussmart.pairing.ui.fragment.AtlasLoginFragment.accountManager")
  public static void injectAccountManager(AtlasLoginFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
