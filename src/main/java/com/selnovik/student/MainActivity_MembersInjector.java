/*
 * Fills three fields of an existing MainActivity from Dagger providers: the OAuth callback bus,
 * the payment return bus and the chat notification bus. injectMembers resolves each provider and
 * passes the value to a static setter that writes the field directly. Those fields must therefore
 * be non-private and reachable from this package.
 */
package com.selnovik.student;

import com.selnovik.core.auth.oauth.OAuthCallbackBus;
import com.selnovik.core.auth.payment.PaymentReturnBus;
import com.selnovik.student.push.ChatNotificationBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<OAuthCallbackBus> oauthCallbackBusProvider;

  private final Provider<PaymentReturnBus> paymentReturnBusProvider;

  private final Provider<ChatNotificationBus> chatNotificationBusProvider;

  public MainActivity_MembersInjector(Provider<OAuthCallbackBus> oauthCallbackBusProvider,
      Provider<PaymentReturnBus> paymentReturnBusProvider,
      Provider<ChatNotificationBus> chatNotificationBusProvider) {
    this.oauthCallbackBusProvider = oauthCallbackBusProvider;
    this.paymentReturnBusProvider = paymentReturnBusProvider;
    this.chatNotificationBusProvider = chatNotificationBusProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<OAuthCallbackBus> oauthCallbackBusProvider,
      Provider<PaymentReturnBus> paymentReturnBusProvider,
      Provider<ChatNotificationBus> chatNotificationBusProvider) {
    return new MainActivity_MembersInjector(oauthCallbackBusProvider, paymentReturnBusProvider, chatNotificationBusProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Providers are resolved in this order. If one throws, fields already set keep their new
    // values while the later ones stay unassigned.
    injectOauthCallbackBus(instance, oauthCallbackBusProvider.get());
    injectPaymentReturnBus(instance, paymentReturnBusProvider.get());
    injectChatNotificationBus(instance, chatNotificationBusProvider.get());
  }

  /**
   * The static setters let a caller assign one field at a time with a value it already holds,
   * bypassing the providers.
   */
  public static void injectOauthCallbackBus(MainActivity instance,
      OAuthCallbackBus oauthCallbackBus) {
    instance.oauthCallbackBus = oauthCallbackBus;
  }

  public static void injectPaymentReturnBus(MainActivity instance,
      PaymentReturnBus paymentReturnBus) {
    instance.paymentReturnBus = paymentReturnBus;
  }

  public static void injectChatNotificationBus(MainActivity instance,
      ChatNotificationBus chatNotificationBus) {
    instance.chatNotificationBus = chatNotificationBus;
  }
}
