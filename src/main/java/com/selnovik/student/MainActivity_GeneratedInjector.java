/*
 * Declares one method, injectMainActivity, which takes a MainActivity and returns nothing.
 */
package com.selnovik.student;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
