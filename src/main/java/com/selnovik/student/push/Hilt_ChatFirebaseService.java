/*
 * Base class for ChatFirebaseService that ties it to Hilt's service component. onCreate runs
 * injection before super.onCreate. inject() reaches the component through componentManager(),
 * which builds a ServiceComponentManager on first use under a lock.
 */
package com.selnovik.student.push;

import androidx.annotation.CallSuper;
import com.google.firebase.messaging.FirebaseMessagingService;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base for ChatFirebaseService, written in the shape Hilt's Gradle plugin generates: it
 * injects the service's fields before its onCreate body runs.
 */
public abstract class Hilt_ChatFirebaseService extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
  /**
   * volatile, so the double-checked locking below publishes a fully built manager to other
   * threads.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    // Injecting before super.onCreate means FirebaseMessagingService's own start-up, and every
    // callback after onCreate, already see the fields set.
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // The unlocked read avoids the lock once the manager exists; the second check inside stops two
    // threads from both creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a repeated onCreate or inject() call does nothing.
      injected = true;
      ((ChatFirebaseService_GeneratedInjector) this.generatedComponent()).injectChatFirebaseService(UnsafeCasts.<ChatFirebaseService>unsafeCast(this));
    }
  }
}
