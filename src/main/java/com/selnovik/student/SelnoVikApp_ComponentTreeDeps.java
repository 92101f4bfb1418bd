/*
 * Declares an empty final class that holds no state or behavior.
 */
package com.selnovik.student;

public final class SelnoVikApp_ComponentTreeDeps {
}
