/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.evnovo.sales;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.evnovo.sales.permission.JPUSH_MESSAGE";
    }
}
