/*
 * Creates TokenAuthenticator objects around a TokenRefreshRunner obtained from the injected
 * provider.
 */
package com.selnovik.core.auth.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TokenAuthenticator_Factory implements Factory<TokenAuthenticator> {
  private final Provider<TokenRefreshRunner> tokenRefreshRunnerProvider;

  public TokenAuthenticator_Factory(Provider<TokenRefreshRunner> tokenRefreshRunnerProvider) {
    this.tokenRefreshRunnerProvider = tokenRefreshRunnerProvider;
  }

  @Override
  public TokenAuthenticator get() {
    // A new authenticator is built on each call, and whether two of them share a runner depends on
    // how the runner's provider is scoped.
    return newInstance(tokenRefreshRunnerProvider.get());
  }

  public static TokenAuthenticator_Factory create(
      Provider<TokenRefreshRunner> tokenRefreshRunnerProvider) {
    return new TokenAuthenticator_Factory(tokenRefreshRunnerProvider);
  }

  /**
   * Builds an authenticator without providers when the runner is already at hand.
   */
  public static TokenAuthenticator newInstance(TokenRefreshRunner tokenRefreshRunner) {
    return new TokenAuthenticator(tokenRefreshRunner);
  }
}
