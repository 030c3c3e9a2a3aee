/*
 * Stand-in for the React Native bridge, the host framework (its native bridge cannot load on a
 * JVM): only the members that the app calls.
 */
package com.facebook.react.bridge;

/** A module that JavaScript reaches by its name. */
public interface NativeModule {
    String getName();
}
