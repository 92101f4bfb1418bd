/*
 * Injects a SelnoVikApp by setting its fcmCoordinator field. create wraps the provider, and
 * injectMembers takes one value from it per call and passes it to the static setter.
 */
package com.selnovik.student;

import com.selnovik.student.push.FcmCoordinator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelnoVikApp_MembersInjector implements MembersInjector<SelnoVikApp> {
  /**
   * Queried on every injectMembers call; whether repeated calls share one FcmCoordinator depends
   * on how the provider is scoped.
   */
  private final Provider<FcmCoordinator> fcmCoordinatorProvider;

  public SelnoVikApp_MembersInjector(Provider<FcmCoordinator> fcmCoordinatorProvider) {
    this.fcmCoordinatorProvider = fcmCoordinatorProvider;
  }

  public static MembersInjector<SelnoVikApp> create(
      Provider<FcmCoordinator> fcmCoordinatorProvider) {
    return new SelnoVikApp_MembersInjector(fcmCoordinatorProvider);
  }

  @Override
  public void injectMembers(SelnoVikApp instance) {
    injectFcmCoordinator(instance, fcmCoordinatorProvider.get());
  }

  /**
   * Assigns the field directly from this class, so fcmCoordinator cannot be private in
   * SelnoVikApp.
   */
  public static void injectFcmCoordinator(SelnoVikApp instance, FcmCoordinator fcmCoordinator) {
    instance.fcmCoordinator = fcmCoordinator;
  }
}
