/*
 * Stand-in for the React Native bridge, the host framework (its native bridge cannot load on a
 * JVM): only the members that the app calls.
 */
package com.facebook.react.bridge;

/** Settles the JavaScript promise of a call. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
