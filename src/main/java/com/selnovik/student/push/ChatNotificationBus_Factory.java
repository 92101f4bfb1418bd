/*
 * Creates ChatNotificationBus objects for Dagger; the factory itself is one lazily built shared
 * instance, while get calls newInstance and so constructs a new bus each time.
 */
package com.selnovik.student.push;

import dagger.internal.Factory;

public final class ChatNotificationBus_Factory implements Factory<ChatNotificationBus> {
  @Override
  public ChatNotificationBus get() {
    return newInstance();
  }

  public static ChatNotificationBus_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChatNotificationBus newInstance() {
    return new ChatNotificationBus();
  }

  private static final class InstanceHolder {
    private static final ChatNotificationBus_Factory INSTANCE = new ChatNotificationBus_Factory();
  }
}
