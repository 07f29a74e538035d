/*
 * Creates CheckRequest.Presenter objects from six providers: four DAOs (feature availability,
 * remote check, remote counselling and notification state), a FrameworkDependency and a service
 * connector. The constructor only stores the providers. get resolves all of them at the moment of
 * the request and passes the values to newInstance, which is where the presenter constructor is
 * called. create takes the same six providers as the constructor for wiring code, and newInstance
 * can be used on its own when the dependencies are already resolved.
 */
package com.privario.remotecheck.home.screen;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecounselling.data.RemoteCounsellingDao;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.data.FeatureAvailabilityStateDao;
import com.privario.sabretooth.data.NotificationStateDao;
import com.privario.sabretooth.util.FrameworkDependency;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CheckRequest_Presenter_Factory implements Factory<CheckRequest.Presenter> {
  private final Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider;

  private final Provider<RemoteCheckDao> remoteCheckDaoProvider;

  private final Provider<RemoteCounsellingDao> remoteCounsellingDaoProvider;

  private final Provider<NotificationStateDao> notificationStateDaoProvider;

  private final Provider<FrameworkDependency> frameworkDependencyProvider;

  // The connector is parameterised on BaseSpapiService itself, and the presenter receives this
  // connector object rather than a service instance.
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public CheckRequest_Presenter_Factory(
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<RemoteCheckDao> remoteCheckDaoProvider,
      Provider<RemoteCounsellingDao> remoteCounsellingDaoProvider,
      Provider<NotificationStateDao> notificationStateDaoProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    // No null checks are made here. A null provider only shows up as a NullPointerException on the
    // first get.
    this.featureAvailabilityStateDaoProvider = featureAvailabilityStateDaoProvider;
    this.remoteCheckDaoProvider = remoteCheckDaoProvider;
    this.remoteCounsellingDaoProvider = remoteCounsellingDaoProvider;
    this.notificationStateDaoProvider = notificationStateDaoProvider;
    this.frameworkDependencyProvider = frameworkDependencyProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public CheckRequest.Presenter get() {
    // Java evaluates these provider calls left to right, so the feature availability DAO is
    // resolved first and the connector last. If one provider throws, the rest are never asked and
    // no presenter is built. Nothing is cached, so two get calls produce two distinct presenters.
    return newInstance(featureAvailabilityStateDaoProvider.get(), remoteCheckDaoProvider.get(), remoteCounsellingDaoProvider.get(), notificationStateDaoProvider.get(), frameworkDependencyProvider.get(), serviceConnectorProvider.get());
  }

  public static CheckRequest_Presenter_Factory create(
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<RemoteCheckDao> remoteCheckDaoProvider,
      Provider<RemoteCounsellingDao> remoteCounsellingDaoProvider,
      Provider<NotificationStateDao> notificationStateDaoProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new CheckRequest_Presenter_Factory(featureAvailabilityStateDaoProvider, remoteCheckDaoProvider, remoteCounsellingDaoProvider, notificationStateDaoProvider, frameworkDependencyProvider, serviceConnectorProvider);
  }

  public static CheckRequest.Presenter newInstance(
      FeatureAvailabilityStateDao featureAvailabilityStateDao, RemoteCheckDao remoteCheckDao,
      RemoteCounsellingDao remoteCounsellingDao, NotificationStateDao notificationStateDao,
      FrameworkDependency frameworkDependency,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    // Arguments are passed positionally in constructor order, so a change to the presenter's
    // parameter list must be mirrored here and in get.
    return new CheckRequest.Presenter(featureAvailabilityStateDao, remoteCheckDao, remoteCounsellingDao, notificationStateDao, frameworkDependency, serviceConnector);
  }
}
