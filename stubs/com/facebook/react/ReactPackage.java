/*
 * Stand-in for the React Native bridge, the host framework (its native bridge cannot load on a
 * JVM): only the members that the app calls.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/** What the host asks for the app's native modules. */
public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
