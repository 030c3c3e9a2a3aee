/*
 * Stand-in for the React Native bridge, the host framework (its native bridge cannot load on a
 * JVM): only the members that the app calls.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public class Arguments {

    /** A map held in Java, which a caller reads as a java.util.Map. */
    public static WritableMap createMap() {
        // Returns a HashMap, unlike React Native's native-backed map, so it equals plain Map
        // values.
        return new JavaOnlyMap();
    }

    private static class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {
        @Override
        public int getInt(String name) {
            return (Integer) get(name);
        }

        @Override
        public void putString(String key, String value) {
            put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            put(key, value);
        }
    }
}
