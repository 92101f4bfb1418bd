package com.selnovik.student;

/**
 * Fills the injectable fields of a given SelnoVikApp instance.
 */
public interface SelnoVikApp_GeneratedInjector {
  void injectSelnoVikApp(SelnoVikApp selnoVikApp);
}
