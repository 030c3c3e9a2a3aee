/*
 * Stand-in for the React Native bridge, the host framework (its native bridge cannot load on a
 * JVM): only the members that the app calls.
 */
package com.facebook.react.bridge;

/** A map handed in from JavaScript. */
public interface ReadableMap {
    int getInt(String name);
}
