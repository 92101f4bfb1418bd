/*
 * Base Application class that owns the app's singleton Hilt component. The component manager is
 * built together with the Application and builds the component through its supplier when
 * generatedComponent is first needed. onCreate injects the subclass before calling super.onCreate,
 * so injected fields are already set when a subclass's onCreate body continues after
 * super.onCreate().
 */
package com.selnovik.student;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base for SelnoVikApp, in the shape Hilt's Gradle plugin generates: it owns the singleton
 * component and injects the Application before its onCreate body runs.
 */
public abstract class Hilt_SelnoVikApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The manager calls this supplier when the component is first needed. It passes this Application
   * to ApplicationContextModule, so the graph's application context is this instance.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerSelnoVikApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_SelnoVikApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes first, so a subclass's code after super.onCreate() sees its @Inject fields
    // set.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      // The flag is set first, so any later call does nothing.
      injected = true;
      ((SelnoVikApp_GeneratedInjector) generatedComponent()).injectSelnoVikApp(UnsafeCasts.<SelnoVikApp>unsafeCast(this));
    }
  }
}
